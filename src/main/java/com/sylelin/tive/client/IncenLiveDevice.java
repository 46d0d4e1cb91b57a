package com.sylelin.tive.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;

/**
 * Joins a viewer (OnIncenLiveDeviceListener) to one IncenLiveDeviceClient session: init and
 * destroy on a worker thread, buffer-thread messages handed to the listener on the main thread.
 */
public class IncenLiveDevice {

	private int mIndex = 0;
	private TiveIncenLibArgument mTiveIncenLibArgument = null;
	private OnIncenLiveDeviceListener mListener = null;
	private IncenLiveDeviceClient mClient = null;
	private Handler mMessageHandler = null;

	// requested speaker / mic state; the buffer threads apply a request within about a second
	private boolean mIsAudioPlay = false;
	private boolean mIsMicPlay = false;

	public IncenLiveDevice(int index, TiveIncenLibArgument argument, OnIncenLiveDeviceListener listener) {
		mIndex = index;
		mTiveIncenLibArgument = argument;
		mListener = listener;

		// init runs on a task thread without a looper, so the handler is bound to the main looper
		mMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleClientMessage(msg);
			}
		};

		mClient = new IncenLiveDeviceClient(mIndex, 0, mTiveIncenLibArgument, mMessageHandler);
	}

	/**
	 * Connects the session and starts its buffer threads; true only when connected.
	 */
	public boolean libDeviceInit() {
		if (!mClient.libDeviceInit()) {
			TiveLog.print("(IncenLiveDevice #) libDeviceInit failed : " + mIndex);
			return false;
		}

		mIsAudioPlay = false;
		mIsMicPlay = false;
		mClient.ThreadAllCreate();

		mMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.setInceModeString(mIndex, "P2P connected");
				}
			}
		});
		return true;
	}

	/**
	 * Stops the threads (if any) and closes the session; safe before any init.
	 */
	public boolean libDeviceDestroy() {
		if (mClient.mTiveBufferThreadVideo != null || mClient.mTiveBufferThreadAudio != null || mClient.mTiveBufferThreadMic != null) {
			mClient.ThreadAllRelease();
		}
		mIsAudioPlay = false;
		mIsMicPlay = false;
		return mClient.libDeviceDestroy();
	}

	public boolean isAudioEnable() {
		return mClient.isAudioEnable();
	}

	public boolean isMicEnable() {
		return mClient.isMicEnable();
	}

	public boolean isAudioPlay() {
		return mIsAudioPlay;
	}

	/**
	 * Asks the audio thread to play or pause; false when no audio thread runs.
	 */
	public boolean setAudioPlay(boolean isPlay) {
		TiveBufferThreadAudio audio = mClient.mTiveBufferThreadAudio;
		if (audio == null) {
			return false;
		}
		audio.setAudioPlayAndPause(isPlay);
		mIsAudioPlay = isPlay;
		return true;
	}

	public boolean isMicPlay() {
		return mIsMicPlay;
	}

	/**
	 * Asks the mic thread to send or stop; false when no mic thread runs.
	 */
	public boolean setMicPlay(boolean isPlay) {
		TiveBufferThreadMic mic = mClient.mTiveBufferThreadMic;
		if (mic == null) {
			return false;
		}
		mic.setMicPlayAndPause(isPlay);
		mIsMicPlay = isPlay;
		return true;
	}

	private void handleClientMessage(Message msg) {
		// destroy may clear the client's thread fields on a task thread meanwhile
		TiveBufferThread video = mClient.mTiveBufferThreadVideo;

		switch (msg.what) {
		case 1010:	// one frame; the video thread waits until it is unlocked
			if (mListener != null && msg.obj != null) {
				mListener.setVideoData(mIndex, (byte[]) msg.obj);
			}
			if (video != null) {
				video.unlock();
			}
			break;

		case 1012:	// about once a second, arg1 = frames sent in that second
			if (mListener != null && video != null) {
				// the implementers read (index, videoBps, audioBps, width, height, fps)
				mListener.setStatus(mIndex, mClient.getVideoBps(), mClient.getAudioBps(),
						mClient.getVideoWidth(), mClient.getVideoHeight(), msg.arg1);
			}
			break;

		case 1014:	// the stream ended
			TiveLog.print("(IncenLiveDevice #) stream ended : " + mIndex);
			if (mListener != null) {
				mListener.setInceModeString(mIndex, "P2P disconnected");
			}
			break;

		default:
			break;
		}
	}
}
