/*
 * Connects one device session through the jniRTSP library and runs its video, audio and mic buffer
 * threads. Every native call passes the same key: the session index plus the brand, model type,
 * model and media from the TiveIncenLibArgument. libDeviceInit must succeed before the thread
 * methods or stream getters give useful data. ThreadAllRelease and libDeviceDestroy undo that
 * setup. All the buffer threads share the one Handler given to the constructor.
 */
package com.sylelin.tive.client;

import android.os.Handler;

import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;

import exam.aview.jniRTSP;

public class IncenLiveDeviceClient {

	/**
	 * Slot number for this session in each jniRTSP call, so two clients must not share an index.
	 */
	private int mIndex = 0;
	private int mP2PConnType = 0;
	private TiveIncenLibArgument mTiveIncenLibArgument = null;
	private Handler mMessageHandler = null;
	
	/**
	 * Left public and null until the matching ThreadCreate method runs, and set back to null by
	 * the matching release.
	 */
	public TiveBufferThread mTiveBufferThreadVideo = null;
	public TiveBufferThreadAudio mTiveBufferThreadAudio = null;
	public TiveBufferThreadMic mTiveBufferThreadMic = null;
	
	public IncenLiveDeviceClient(int index, int P2PConnType, TiveIncenLibArgument argument, Handler handler) {
		mIndex = index;
		mP2PConnType = P2PConnType;
		mTiveIncenLibArgument = argument;
		mMessageHandler = handler;
	}
	
	public boolean libDeviceInit() {
		// Destroy runs first with the same key, so each init is preceded by a teardown of that
		// index.
		jniRTSP.getInstance().P2PDestroy(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
		
		// Any result that Tive.SUCCEEDED rejects makes init return false at once, without polling.
		if (!Tive.SUCCEEDED(jniRTSP.getInstance().P2PInit(
				mTiveIncenLibArgument.mRSIPString, 
				mTiveIncenLibArgument.mRSPortString, 
				mTiveIncenLibArgument.mUserIDString, 
				mTiveIncenLibArgument.mUserPWString, 
				mTiveIncenLibArgument.mDeviceIDString, 
				mTiveIncenLibArgument.mIFName, 
				mIndex, 
				mTiveIncenLibArgument.mBrand, 
				mTiveIncenLibArgument.mModelType, 
				mTiveIncenLibArgument.mModel, 
				mTiveIncenLibArgument.mMedia, 
				mTiveIncenLibArgument.mDeviceChannel, 
				mTiveIncenLibArgument.mGroupView, 
				mTiveIncenLibArgument.mP2PServiceType, 
				mP2PConnType))) {
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			return false;
		}
		
		// poll the connection status until it is connected (4) or failed (6, 0)
		while (true) {
			int iRet = jniRTSP.getInstance().P2PCheckStatus(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
			TiveLog.print(" get Status = " + iRet);

			if (iRet == 4) {
				return true;
			} else if (iRet == 6) {
				return false;
			} else if (iRet == 0) {
				return false;
			}
				
			// An interrupt ends this wait: the interrupt status is restored and init reports failure.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Always returns true, since the result of P2PDestroy is not checked.
	 */
	public boolean libDeviceDestroy() {
		jniRTSP.getInstance().P2PDestroy(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
		return true;
	}

	/**
	 * Video is created first. Audio and mic follow only when their enable checks pass, which with
	 * the checks below is always.
	 */
	public void ThreadAllCreate() {
		ThreadCreateVideo();
		ThreadCreateAudio();
		ThreadCreateMic();
	}
	
	/**
	 * Each non-null thread is asked to shut down, then the method waits 500 ms once for all of
	 * them before dropping the references. An interrupt only cuts that wait short and is printed;
	 * the fields are still cleared.
	 */
	public void ThreadAllRelease() {
		if (mTiveBufferThreadVideo != null) {
			mTiveBufferThreadVideo.shutdown();
		}
		if (mTiveBufferThreadAudio != null) {
			mTiveBufferThreadAudio.shutdown();
		}
		if (mTiveBufferThreadMic != null) {
			mTiveBufferThreadMic.shutdown();
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mTiveBufferThreadVideo = null;
		mTiveBufferThreadAudio = null;
		mTiveBufferThreadMic = null;
	}
	
	public void ThreadCreateVideo() {
		// video
		mTiveBufferThreadVideo = new TiveBufferThread(
				mMessageHandler, 
				mIndex, 
				mTiveIncenLibArgument.mBrand, 
				mTiveIncenLibArgument.mModelType, 
				mTiveIncenLibArgument.mModel, 
				mTiveIncenLibArgument.mMedia, 
				mTiveIncenLibArgument.mDeviceChannel
				);
		// The thread is started before setConnectState(true) is called on it.
		mTiveBufferThreadVideo.start();
		mTiveBufferThreadVideo.setConnectState(true);
	}

	public void ThreadCreateAudio() {
		// audio
		if (isAudioEnable()) {
			mTiveBufferThreadAudio = new TiveBufferThreadAudio(
					mMessageHandler, 
					mIndex, 
					mTiveIncenLibArgument.mBrand, 
					mTiveIncenLibArgument.mModelType, 
					mTiveIncenLibArgument.mModel, 
					mTiveIncenLibArgument.mMedia, 
					mTiveIncenLibArgument.mDeviceChannel
					);
			mTiveBufferThreadAudio.start();
			// Called with false right after start; the audio stream's initial state depends on
			// TiveBufferThreadAudio.
			mTiveBufferThreadAudio.setAudioPlayAndPause(false);
		}
	}
	
	public void ThreadCreateMic() {
		// mic
		if (isMicEnable()) {
			mTiveBufferThreadMic = new TiveBufferThreadMic(
					mMessageHandler, 
					mIndex, 
					mTiveIncenLibArgument.mBrand, 
					mTiveIncenLibArgument.mModelType, 
					mTiveIncenLibArgument.mModel, 
					mTiveIncenLibArgument.mMedia, 
					mTiveIncenLibArgument.mDeviceChannel
					);
			mTiveBufferThreadMic.start();
			mTiveBufferThreadMic.setMicPlayAndPause(false);
		}
	}
	
	/**
	 * Same shutdown, 500 ms wait and null reset as ThreadAllRelease, but for video alone.
	 */
	public void ThreadReleaseVideo() {
		if (mTiveBufferThreadVideo != null) {
			mTiveBufferThreadVideo.shutdown();
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mTiveBufferThreadVideo = null;
	}
	
	public void ThreadReleaseAudio() {
		if (mTiveBufferThreadAudio != null) {
			mTiveBufferThreadAudio.shutdown();
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mTiveBufferThreadAudio = null;
	}
	
	public void ThreadReleaseMic() {
		if (mTiveBufferThreadMic != null) {
			mTiveBufferThreadMic.shutdown();
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mTiveBufferThreadMic = null;
	}
	
	/**
	 * Fixed at true, so ThreadCreateAudio always builds an audio thread.
	 */
	public boolean isAudioEnable() {
		return true;
	}

	/**
	 * Fixed at true, so ThreadCreateMic always builds a mic thread.
	 */
	public boolean isMicEnable() {
		return true;
	}

	/**
	 * This getter and the three after it read the library's live value for this session's key.
	 * Nothing is cached here.
	 */
	public int getVideoBps() {
		return jniRTSP.getInstance().GetVideoBps(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
	}
	
	public int getAudioBps() {
		return jniRTSP.getInstance().GetAudioBps(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
	}
	
	public int getVideoWidth() {
		return jniRTSP.getInstance().GetVideoWidth(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
	}
	
	public int getVideoHeight() {
		return jniRTSP.getInstance().GetVideoHeight(mIndex, mTiveIncenLibArgument.mBrand, mTiveIncenLibArgument.mModelType, mTiveIncenLibArgument.mModel, mTiveIncenLibArgument.mMedia);
	}
	
}
