package com.sylelin.tive.view;

import android.os.Handler;

import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveLog;

/**
 * Base of the recorder worker threads (live video, audio and mic). It holds the recorder info and
 * the library session index the worker uses, calls runSub() over and over until shutdown, then
 * runRelease() once on the same thread, so a subclass creates and frees its resources on its own
 * thread.
 */
public abstract class TiveRecorderViewThread extends Thread {

	protected Handler mHandler = null;
	protected InfoRecorder mInfoDVR = null;
	protected int mConnectIndex = 0;

	private volatile boolean mIsThreadRunning = true;

	public TiveRecorderViewThread(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		mHandler = handler;
		mInfoDVR = infoDVR;
		mConnectIndex = connectIndex;
	}

	/** One pass of the work; it is called again as long as the thread runs. */
	protected abstract void runSub();

	/** Called once on this thread after the last pass. */
	protected abstract void runRelease();

	@Override
	public void run() {
		TiveLog.print("TiveRecorderViewThread", getClass().getSimpleName() + " : RUN !");
		while (mIsThreadRunning) {
			runSub();
		}
		runRelease();
		TiveLog.print("TiveRecorderViewThread", getClass().getSimpleName() + " : STOP !");
	}

	/**
	 * Ends the loop after the current pass. With isWait true the caller waits (at most 5 s) until
	 * the thread has run its release, e.g. before another screen uses the same session; false
	 * returns at once.
	 */
	public void shutdown(boolean isWait) {
		mIsThreadRunning = false;
		if (isWait) {
			try {
				join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
