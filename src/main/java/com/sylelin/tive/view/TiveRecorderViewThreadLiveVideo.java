package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Live video of a recorder session: while the session reports data (status 8) it takes one
 * encoded frame (GetStrm type 2) and posts it as 1010 with the frame's 1-based channel in arg1
 * (GetStrmChannelRecorder) and the bytes in obj. The next frame is taken only after the host has
 * called unlock(), as with the live buffer thread. A receive error or disconnect (status 10/11)
 * is posted once as 1014; 5002 is posted when the thread stops.
 */
public class TiveRecorderViewThreadLiveVideo extends TiveRecorderViewThread {

	// live view stream type: encoded image
	private final int mStreamType = 2;

	private volatile boolean mIsLockBuffer = false;
	private boolean mIsErrorSent = false;

	public TiveRecorderViewThreadLiveVideo(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
	}

	@Override
	protected void runSub() {
		long sleep = 200;

		if (mIsLockBuffer) {
			sleep = 10;
		} else {
			int status = jniRTSP.getInstance().CheckStatus(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia);
			if (status == 8) {
				mIsErrorSent = false;
				byte[] buffer = jniRTSP.getInstance().GetStrm(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, mStreamType);
				if (buffer != null) {
					int channel = jniRTSP.getInstance().GetStrmChannelRecorder(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia);
					// Locked before sending: the host may unlock before this thread runs again.
					mIsLockBuffer = true;
					Message msg = mHandler.obtainMessage();
					msg.what = 1010;
					msg.arg1 = channel;
					msg.obj = buffer;
					mHandler.sendMessage(msg);
				}
				sleep = 10;
			} else if (status == 10 || status == 11) {
				if (!mIsErrorSent) {
					TiveLog.error("TiveRecorderViewThreadLiveVideo : status " + status);
					mIsErrorSent = true;
					mHandler.sendEmptyMessage(1014);
				}
			}
		}

		try {
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
			// shutdown ends the loop
		}
	}

	@Override
	protected void runRelease() {
		mIsLockBuffer = false;
		mHandler.sendEmptyMessage(5002);
	}

	/** The host has taken the last frame; the next one may be fetched. */
	public void unlock() {
		mIsLockBuffer = false;
	}
}
