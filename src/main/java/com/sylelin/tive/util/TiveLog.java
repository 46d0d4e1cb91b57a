package com.sylelin.tive.util;

import android.util.Log;

/**
 * The app's log. Needs no Context and touches no other class of the app, so it can be used
 * while TiveConstant and TiveBranding are being initialised.
 */
public class TiveLog {

	private static final String TAG = "Tive";

	public static void print(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void print(String tag, String msg) {
		Log.d(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
