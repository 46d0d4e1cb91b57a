package com.sylelin.tive;

import android.app.Application;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' application: mounts Robolectric's external storage, so the app's storage directory is a
 * fresh folder of each test and nothing is written to the machine's own /data.
 */
public class TestApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
