/*
 * Worker that pulls audio chunks from a jniRTSP connection and plays them through an AudioTrack as
 * 8 kHz mono 16-bit PCM. mIsAudioPlayRequested holds the wanted state and mIsAudioPlay the applied
 * one. On each pass runSub either starts playback through init, stops it through clean, or, while
 * playing, fetches and writes one chunk. Native live audio is switched on in init and off in
 * clean, so it follows the AudioTrack's lifetime. After requestStreamMessage, the next written
 * chunk sends a single message to the handler.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Worker that plays live audio from the stream. Play and pause requests are stored in
 * mIsAudioPlayRequested and applied by runSub, which is called repeatedly, so the AudioTrack is only
 * created and released on this thread.
 */
public class TiveRecorderViewThreadLiveAudio extends TiveRecorderViewThread {

	/**
	 * init overwrites this with AudioTrack's minimum buffer size for the format; it is static, so
	 * all instances share it.
	 */
	private static int mBufferSize = 1024*32;
	public final boolean AUDIO_PLAY = true;
	public final boolean AUDIO_PAUSE = false;
	/**
	 * Both flags are volatile because setAudioPlayAndPause and getAudioPlayAndPause can run on
	 * other threads. mIsAudioPlay changes only in runSub, so the getter lags a request until the
	 * next pass.
	 */
	private volatile boolean mIsAudioPlay = AUDIO_PAUSE;
	private volatile boolean mIsAudioPlayRequested = AUDIO_PAUSE;
	
	private byte[] mStreamBuffer = null;
	/**
	 * Set by requestStreamMessage and cleared by sendStream after the first chunk is written.
	 */
	private boolean mIsRequestStreamMessage = false;
	// live view stream type
	private int mStreamtype = 3;
	private AudioTrack mTrack = null;

	
	public TiveRecorderViewThreadLiveAudio(Handler handler, InfoRecorder infoDVR, int connectIndex) {
		super(handler, infoDVR, connectIndex);
	}


	@Override
	protected void runSub() {
		// If init fails, mIsAudioPlay stays paused, so the next pass retries after this one-second
		// wait.
		if(mIsAudioPlay == AUDIO_PAUSE){
			if(mIsAudioPlayRequested == AUDIO_PLAY){
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
				if(init())
				{
					mIsAudioPlay = mIsAudioPlayRequested;
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
				}
			}
			try {
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			// Pausing cleans the track only if one exists, then records the paused state.
			if(mIsAudioPlayRequested == AUDIO_PAUSE){
					if(mTrack != null){
						clean();
					}
				mIsAudioPlay = mIsAudioPlayRequested;
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
				try {
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
				}
			}else{
				
				// Pacing per pass: a connected stream with data waits 10 ms; connected without
				// data waits 30 + 10 = 40 ms; any other status waits 200 ms.
				int status = jniRTSP.getInstance().CheckStatus(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia);				
				// status 8 means connected
				if(status == 8)
				{
						mStreamBuffer = jniRTSP.getInstance().GetStrm(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, mStreamtype);
						if(mStreamBuffer != null)
						{
								   // mTrack is non-null here because mIsAudioPlay becomes true
								   // only after init succeeds, and clean resets it in the same
								   // pass.
								   mTrack.write(mStreamBuffer,0, mStreamBuffer.length);
								   sendStream();
						}else{
							try {
								if(status == 8)
								{
									Thread.sleep(30);
									
								}
								else
								{
									Thread.sleep(50);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
						}
				}
				try {
					if(status == 8)
					{
						Thread.sleep(10);
						
					}
					else
					{
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}

	}

	@Override
	protected void runRelease() {
		if(mTrack != null){
			clean();
		}

		TiveLog.print("TiveBufferThreadAudio : STOP !");
	
	}
	
	/**
	 * Any existing track is cleaned first. On a failed AudioTrack the track is released and
	 * nulled, native live audio stays off, and false is returned. On success playback starts
	 * before native live audio is enabled.
	 */
	private boolean init(){
		boolean ret = true;
		if(mTrack != null)
		{
			clean();
		}

			mBufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, mBufferSize,
					AudioTrack.MODE_STREAM);
		if(mTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			mTrack.release();
			mTrack = null;
			ret = false;
		}else{
			mTrack.play();
			jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, 1);
		}

		return ret;
	}
	
	/**
	 * Requires a non-null mTrack, which every caller checks. Native live audio is turned off
	 * before the track is stopped and released.
	 */
	private void clean(){
		jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, 0);
		mTrack.stop();
		mTrack.release();
		mTrack = null;
	}

	/**
	 * One-shot: a single request yields one message, sent after a chunk has been written.
	 */
	private void sendStream()
	{		
		if(mIsRequestStreamMessage == true){
			mHandler.sendEmptyMessage(1018);
			mIsRequestStreamMessage = false;
		}
	}
	/**
	 * Only records the request; runSub applies it on its next pass.
	 */
	public void setAudioPlayAndPause(boolean isPlay)
	{
		this.mIsAudioPlayRequested = isPlay;
	}
	public boolean getAudioPlayAndPause()
	{
		return mIsAudioPlay;
	}

	public void requestStreamMessage() {		
		mIsRequestStreamMessage = true;		
	}
}
