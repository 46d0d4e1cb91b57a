/*
 * Drives a periodic callback through a Handler bound to the main looper, so the listener runs on
 * the UI thread whichever thread calls run().
 */
package com.sylelin.tive.util;

import android.os.Handler;
import android.os.Looper;

import com.sylelin.tive.listener.OnTiveTimerListener;

/**
 * Repeats OnTiveTimer(timerId) on the UI thread every interval from run() until stop().
 */
public class TiveTimer {

	private final int mTimerId;
	private final long mInterval;
	private final OnTiveTimerListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			mListener.OnTiveTimer(mTimerId);
			// Checked again because the listener may call stop() inside OnTiveTimer; without this
			// the tick would be re-posted after stopping.
			if (mRunning) {
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public TiveTimer(int timerId, long interval, OnTiveTimerListener listener) {
		mTimerId = timerId;
		mInterval = interval;
		mListener = listener;
	}

	public void run() {
		// A second run() while running is ignored, so only one tick chain is queued.
		if (mRunning) {
			return;
		}
		mRunning = true;
		// The first callback comes one interval after run(), not at once.
		mHandler.postDelayed(mTick, mInterval);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}
}
