/*
 * Streams microphone audio to the native RTSP layer for one connection. Each runSub call does one
 * step. While paused, it builds and starts an AudioRecord once play is requested. While playing,
 * it either tears the recorder down on a pause request or reads one chunk of PCM and passes it to
 * jniRTSP with the recorder's brand, model and media fields. Callers only flip the request flag,
 * this class sets mIsMicPlay only inside runSub, and runRelease frees any recorder still held.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.sylelin.tive.database.InfoRecorder;

import exam.aview.jniRTSP;

/**
 * Captures microphone PCM and hands it to jniRTSP for the connection at mConnectIndex. Play and
 * pause are requested through mIsMicPlayRequested and only take effect inside runSub, on this thread.
 */
public class TiveRecorderViewThreadLiveMic extends TiveRecorderViewThread
{
	// Define -------------------------------------------------------------------
	public final boolean MIC_PLAY = true;
	public final boolean MIC_PAUSE = false;
	private final String TAG = "MicThread";

	// Member variables ---------------------------------------------------------
	boolean mIsRunning = true;
	/**
	 * This is the state actually applied on this thread, and it trails mIsMicPlayRequested by up
	 * to one runSub step, so getMicPlayAndPause can report the old state right after a request.
	 */
	volatile boolean mIsMicPlay = false;
	volatile boolean mIsMicPlayRequested = false;
	
	AudioRecord mAudioRecoder = null;
	
	int mMicBuffSize = 0;
	byte[] mMicBuff = null;

	public TiveRecorderViewThreadLiveMic(Handler handler, InfoRecorder infoDVR, int connectIndex)
	{
		super(handler, infoDVR, connectIndex);
	}

	@Override
	protected void runSub()
	{
		if(mIsMicPlay == false)
		{
			if (mIsMicPlayRequested == MIC_PLAY)
			{
				Log.d(TAG, "AudioRecord Starting !!");
				Log.d(TAG, "AudioRecord Starting !!");
				Log.d(TAG, "AudioRecord Starting !!");
				if (newMic() == true)
				{
					mAudioRecoder.startRecording();
					mIsMicPlay = mIsMicPlayRequested;	
					Log.d(TAG, "AudioRecord Starting  OK OK !!");
					Log.d(TAG, "AudioRecord Starting  OK OK !!");
					Log.d(TAG, "AudioRecord Starting  OK OK !!");
				}
			}
			
			// This one-second sleep runs whether or not the recorder started, so an idle or failed
			// start checks the request about once a second.
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
		}
		else
		{
			if (mIsMicPlayRequested == MIC_PAUSE)
			{
				clean();
				mIsMicPlay = mIsMicPlayRequested;
				Log.d(TAG, "AudioRecord Stop  OK OK !!");
				Log.d(TAG, "AudioRecord Stop  OK OK !!");
				Log.d(TAG, "AudioRecord Stop  OK OK !!");

				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
			else
			{
				// At 8000 Hz mono 16-bit, a 1024-byte read is 512 samples, about 64 ms of audio;
				// read returns the byte count, or zero or a negative error code.
				int readCount = mAudioRecoder.read(mMicBuff, 0, mMicBuffSize);
				if (readCount > 0)
				{
					jniRTSP.getInstance().SendMicPCM(mConnectIndex, mInfoDVR.mBrand, mInfoDVR.mModelType, mInfoDVR.mModel, mInfoDVR.mMedia, mMicBuff);					
				}
				else
				{
					Log.d(TAG, "AudioRecoder read ERROR");
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}
				}
				try
				{
					Thread.sleep(5);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}		
	}

	@Override
	protected void runRelease()
	{
		// Any recorder still held is released here, including one that was created but never
		// reached STATE_INITIALIZED.
		if(mAudioRecoder != null)
		{
			clean();
		}		
		Log.d(TAG, "Thread EXIT !!");
		return;
	}
	
	/**
	 * Builds a fresh recorder after releasing any earlier one, and returns true only when it
	 * reaches STATE_INITIALIZED; on false the uninitialized recorder stays in mAudioRecoder until
	 * the next newMic or runRelease calls clean.
	 */
	private boolean newMic()
	{
		boolean ret = false;
		
		if (mAudioRecoder != null)
		{
			clean();
		}
		int rate = 8000;
		mMicBuffSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.d(TAG, "tmpBufferSize: " + mMicBuffSize);
		mAudioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMicBuffSize);
		// The recorder's internal buffer keeps the platform minimum, while mMicBuff and each read
		// use a fixed 1024 bytes.
		mMicBuffSize = 1024;
			
		if (mAudioRecoder == null)
		{
			Log.d(TAG, "new AudioRecord  fail fail");
			ret = false;
		}
		else
		{	
			Log.d(TAG, "new AudioRecord  OK OK");
			if (mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED)
			{
				mMicBuff = new byte[mMicBuffSize];
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * stop is called only on an initialized recorder because stopping one that never initialized
	 * throws IllegalStateException; release runs in every case.
	 */
	private void clean()
	{
		if (mAudioRecoder != null)
		{
			if (mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED)
			{
				mAudioRecoder.stop();
			}
			mAudioRecoder.release();
		}
		if (mMicBuff != null)
		{
			mMicBuff = null;
		}
		mAudioRecoder = null;
	}
	
	public void setMicPlayAndPause(boolean playAndPause)
	{
		mIsMicPlayRequested = playAndPause;
	}
	
	public boolean getMicPlayAndPause()
	{
		return mIsMicPlay;	
	}
	
}
