/*
 * Plays audio from a local AVI replay for one index through an 8000 Hz mono 16-bit track. The
 * constructor builds the track; then, while mIsPlay is set, the loop pulls audio buffers from the
 * native layer and writes them. When the returned info marks playback end, the thread pauses
 * itself and posts message 1023. The no-argument constructor makes an instance whose run() returns
 * at once.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.util.TiveLog;

import exam.aview.AVIStrmInfo;
import exam.aview.jniRTSP;

public class TiveBufferThreadLocalReplayAudio extends Thread {

	/** live은 static 하게! */
	private static int mBufferSize = 1024 * 32;
	private Handler mMessageHander = null;
	private int mIndex = -1;

	/** Thread Run 변수 */
	private volatile boolean mIsRunning = true;
	private volatile boolean mIsPlay = false;

	/**
	 * Each AVIGetAudioStrm call fills this in, and its bPBEnd and av_count are read afterwards.
	 */
	private AVIStrmInfo mAviStrmInfo = new AVIStrmInfo();
	private byte[] mStrmBuff = null;

	private AudioTrack mTrack = null;

	private boolean mNullObject = false;
	
	public TiveBufferThreadLocalReplayAudio() {
		mNullObject = true;
	}

	public TiveBufferThreadLocalReplayAudio(Handler messageHandler, int in_index) {

		mMessageHander = messageHandler;
		mIndex = in_index;

		// The track is created and started in the constructor, on the caller's thread; if that
		// fails, putTrack skips the uninitialized track.
		init();
	}

	public void run() {
		TiveLog.print("TiveBufferThreadLocalReplayAudio : RUN !");
		
		if (mNullObject == true) {
			return;
		}

		while (mIsRunning) {
			// While paused, the loop polls every 50 ms and fetches nothing.
			if (!mIsPlay) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				continue;
			}
			mStrmBuff = jniRTSP.getInstance().AVIGetAudioStrm(mIndex, mAviStrmInfo);

			if (mStrmBuff != null) {
				
				// The end buffer is not written. After the end, the thread stays alive but paused
				// until setPlayAndPause(true) or shutdown().
				if (mAviStrmInfo.bPBEnd == 1) {
					mIsPlay = false;
					sendMessageEnd();
				} else {
					putTrack();
				}
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}

		// clean() checks mTrack for null, so this also works when the track was never built or was
		// already released.
		clean();

		TiveLog.print("TiveBufferThreadLocalReplayAudio : STOP !");

	}

	/**
	 * Unlike the live audio thread, this switches no native audio flag, and it overwrites the
	 * static mBufferSize shared by all instances.
	 */
	private boolean init() {
		boolean res = true;

		if (mTrack != null)
			clean();

		mBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);

		if (mTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			res = false;
		} else {
			mTrack.play();
		}

		return res;
	}

	private void clean() {
		if (mTrack != null) {
			if (mTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mTrack.stop();
			}
			mTrack.release();
			mTrack = null;
		}
	}

	private void putTrack() {

		// If the track failed to initialize, the method returns without writing and the buffer is
		// dropped.
		if (mTrack == null || mTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			return;
		}
		mTrack.write(mStrmBuff, 0, mStrmBuff.length);	
	}

	private void sendMessageEnd() {
		
		if(mMessageHander != null) {
			mMessageHander.sendEmptyMessage(1023);
			TiveLog.print("AudioThread", "av_count: "+mAviStrmInfo.av_count);
		}
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	public void shutdown() {
		this.mIsRunning = false;
	}

	public void setPlayAndPause(boolean isPlay) {
		this.mIsPlay = isPlay;
	}
}
