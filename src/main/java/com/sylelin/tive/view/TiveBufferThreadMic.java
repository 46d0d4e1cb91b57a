/*
 * Captures microphone audio at 8000 Hz mono 16-bit and pushes it to the native layer for one
 * camera in 1024-byte chunks. setMicPlayAndPause stores a requested state; the loop changes the
 * applied state to match. A start request builds the recorder in newMic() and starts recording,
 * retrying once a second if that fails. A stop request releases the recorder through clean(). Each
 * recording pass reads one chunk, sends it with SendMicPCM, then sleeps 5 ms.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import exam.aview.jniRTSP;

public class TiveBufferThreadMic extends Thread 
{
	volatile boolean mIsRunning = true;
	
	volatile boolean mIsMicPlay = false;  //true == Play !!!   
	volatile boolean mIsMicPlayRequested = false;   
	private int mCameraIndex = -1;
	  
	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 1;
	AudioRecord mAudioRecoder = null; 
	/**
	 * Holds the platform minimum only while the recorder is built; newMic() then sets it to the
	 * 1024-byte read size.
	 */
	int mMicBuffSize = 0;
	
	byte[] mMicBuff = null;
	
	public static final boolean MIC_PLAY = true;
	public static final boolean MIC_PAUSE = false;
	
	public TiveBufferThreadMic(Handler message_handler, int in_index, int in_brand, int in_modelType, int in_model, int in_mediaType, int in_DeviceChannel)
	{
		this.mCameraIndex = in_index;
		this.mBrand =  in_brand;
		this.mModelType = in_modelType;
		this.mModel = in_model;
		this.mMedia = in_mediaType;
	}
	
	public void run() 
	{
		Log.d("MicThread", "Thread START !!");
		Log.d("MicThread", "Thread START !!");
		Log.d("MicThread", "Thread START !!");
		
		while(mIsRunning)
	 	{    
			if(mIsMicPlay == false)  // 처음에는 무조건 Mic Default 값은 false 이다!!!
			{  
				if(mIsMicPlayRequested == true)
				{
					Log.d("MicThread", "AudioRecord Starting !!");
					Log.d("MicThread", "AudioRecord Starting !!");
					Log.d("MicThread", "AudioRecord Starting !!");
					// Recording starts only after newMic() confirms the recorder initialized; if
					// it did not, the next pass, a second later, tries again.
					boolean result = newMic(); 
					if(result == true) // 초기화가 모두 잘 되었을 경우에만 TRUE!!!
					{  
						mAudioRecoder.startRecording();
						mIsMicPlay = mIsMicPlayRequested;  
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
						Log.d("MicThread", "AudioRecord Starting  OK OK !!");
					}				
				}
				
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				continue; 
			}
			else if(mIsMicPlay == true)
			{
				if(mIsMicPlayRequested == false)
				{ 
					clean();
					
					mIsMicPlay = mIsMicPlayRequested;				
					
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					Log.d("MicThread", "AudioRecord Stop  OK OK !!");
					try
					{
						Thread.sleep(1000);   
					}
					catch (InterruptedException e)
					{
					}
					
					continue;
				}	
				
				// 1024 bytes is 512 16-bit samples, so at 8000 Hz each chunk covers 64 ms of
				// sound.
				int len = mAudioRecoder.read(mMicBuff, 0, mMicBuffSize);

				// AudioRecord returns zero or a negative error code here, and in that case the
				// loop backs off 100 ms before reading again.
				if(len > 0)
				{
					jniRTSP.getInstance().SendMicPCM(mCameraIndex, mBrand, mModelType, mModel, mMedia, mMicBuff);
				}
				else
				{ 
					Log.d("MicThread", "AudioRecoder read ERROR");
					try 
					{ 
						Thread.sleep(100);   
					} 
					catch (InterruptedException e) 
					{  
					}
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
		
		// Any recorder still held is released on exit.
		if(mAudioRecoder != null)
		{
			clean();
		}
		
		Log.d("MicThread", "Thread EXIT !!");
	 	
	}
	
	/**
	 * Releases any earlier recorder first. The recorder's internal buffer uses the platform
	 * minimum size, while reads use 1024 bytes. Returns true only when the recorder reached the
	 * initialized state (getState() 1), and only then is mMicBuff allocated.
	 */
	private boolean newMic()
	{ 
		boolean res = true;
		
		if(mAudioRecoder != null) 
			clean();
		
		mMicBuffSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);  
		Log.d("MicThread", "tmpBufferSize: "+mMicBuffSize);
		
		mAudioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMicBuffSize);	
		
		mMicBuffSize = 1024;	//16 bit Audio 1024 별로 전송함
		
		if(mAudioRecoder == null)
		{
			Log.d("MicThread", "new AudioRecord  fail fail");
			res = false;
		} 
		else
		{
			Log.d("MicThread", "new AudioRecord  OK OK"); 
			if(mAudioRecoder.getState() == 1)  //AudioRecord.STATE_INITIALIZED
			{
				mMicBuff = new byte[mMicBuffSize];
			}
			else
				res = false;
		}
		 
		return res;
	}
	/**
	 * stop() runs only on an initialized recorder and release() always runs. The buffer and
	 * recorder references are then dropped so the next newMic() starts fresh. It can be called
	 * with no recorder held.
	 */
	private void clean()
	{
		if(mAudioRecoder != null)
		{
			if(mAudioRecoder.getState() == AudioRecord.STATE_INITIALIZED)
				mAudioRecoder.stop();
			mAudioRecoder.release();	
		}
		
		if(mMicBuff != null)
			mMicBuff = null;
		
		mAudioRecoder = null;
	}
	
	public boolean isRunning()
	{
		return this.mIsRunning;
	} 
	
	public void shutdown()
	{
		this.mIsRunning = false;
	}
	
	public void setMicPlayAndPause(boolean isPlayOrPause)
	{
		mIsMicPlayRequested = isPlayOrPause;  //True : Start / False : Stop  
	}
	
	/**
	 * Returns the applied state, which can lag a setMicPlayAndPause call by about a second.
	 */
	public boolean getMicPlayAndPause()
	{
		return mIsMicPlay;
	}
}
