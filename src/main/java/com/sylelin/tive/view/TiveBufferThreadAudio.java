/*
 * Plays one camera's live audio through a two-state loop. While paused, it checks once a second
 * whether play was requested; if so, it builds and starts a track and switches native live audio
 * on. While playing, it stops on a pause request and otherwise polls the status and writes each
 * fetched buffer into the track. init() and clean() are the only methods that create or release
 * mTrack and switch native audio on or off, and only the loop's own thread calls them.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Plays live audio from the RTSP source through an 8 kHz mono 16-bit AudioTrack. Play and pause
 * requests go through mIsAudioPlayRequested and are applied on the thread's next pass, up to about a
 * second later.
 */
public class TiveBufferThreadAudio extends Thread 
{
	/** Thread Run 변수 */
	private volatile boolean mIsRunning = true;
	 
	/** live은 static 하게! */ 
	private static int mBufferSize = 1024*32;	
	/**
	 * This is the state actually applied; mIsAudioPlayRequested holds the requested state, which the
	 * run loop copies here once the switch succeeds.
	 */
	private volatile boolean mIsAudioPlay = false;  //true == Play !!!   
	/**
	 * setAudioPlayAndPause writes this from any thread and the loop reads it, so volatile keeps
	 * the request visible to the loop.
	 */
	private volatile boolean mIsAudioPlayRequested = false;   
	
	/** 재생 버퍼 */
	private byte[] mStreamBuffer = null;

	/** Device(카메라)의 인덱스 */
	private int mCameraIndex = -1;
	  
	private int mBrand = 0;
	private int mModelType = 0;	//0 default
		
	private int mModel = 0;
	
	private int mMedia = 1;
	
	private int mStreamtype = 3;
	private AudioTrack mTrack = null;
	  
	public static final boolean AUDIO_PLAY = true;
	public static final boolean AUDIO_PAUSE = false;
	
	public TiveBufferThreadAudio(Handler message_handler, int in_index, int in_brand, int in_modelType, int in_model, int in_mediaType, int in_DeviceChannel)
	{
		mCameraIndex = in_index;
		mBrand =  in_brand;
		mModelType = in_modelType;
		mModel = in_model;
		mMedia = in_mediaType;
	}
	
	public void run() 
	{ 
		TiveLog.print("TiveBufferThreadAudio : RUN !");
		
		int playbufferStatus = 0;
		
		while(mIsRunning)
	 	{    
			if(mIsAudioPlay == false)  // 처음에는 무조건 Audio Default 값은 false 이다!!!
			{  
				if(mIsAudioPlayRequested == true)
				{ 
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
					
					// If init() fails, mIsAudioPlay stays false, so the request is retried about
					// once a second until init() succeeds or the request is withdrawn.
					boolean result = init();
					if(result == true) // 초기화가 모두 잘 되었을 경우에만 TRUE!!!
					{
						mIsAudioPlay = mIsAudioPlayRequested;
						TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
						TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
						TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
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
				
				// Skips the status check and the sleep below, so idle passes take only the 1000 ms
				// sleep.
				continue; 
			}
			else if(mIsAudioPlay == true)
			{
				if(mIsAudioPlayRequested == false)
				{
					if(mTrack != null)
					{
						// clean() also switches native live audio off before it stops the track.
						clean();	
					}
								
					mIsAudioPlay = mIsAudioPlayRequested;
					
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
					TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
					try
					{
						Thread.sleep(1000);   
					}
					catch (InterruptedException e)
					{
					}
					
					continue;
				}	
				
				// Only status 8 fetches a buffer; any other status writes nothing and falls
				// through to the 200 ms sleep.
				playbufferStatus = jniRTSP.getInstance().CheckStatus(mCameraIndex, mBrand, mModelType, mModel, mMedia);
		
				
				if (playbufferStatus == 8)
				{    
					mStreamBuffer = jniRTSP.getInstance().GetStrm(mCameraIndex, mBrand, mModelType, mModel, mMedia, mStreamtype);
					
					// In MODE_STREAM, write blocks until the data is queued, which paces this loop
					// to the playback rate.
					if(mStreamBuffer != null)
					{
						// 버퍼 받아서 소리 넣기~~
						mTrack.write(mStreamBuffer, 0, mStreamBuffer.length);				
					}
					else
					{
						try 
						{	
							// This is only reached with status 8, so an empty fetch waits 30 ms
							// and then the 10 ms pass sleep.
							if(playbufferStatus == 8)
								Thread.sleep(30);   
							else
								Thread.sleep(100);   
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace(); 
						}
					}							
				}
			}				
			
			try 
			{				
				if(playbufferStatus == 8)
					Thread.sleep(10);   
				else
					Thread.sleep(200);   
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace(); 
			}			 
		}
		
		// Covers shutdown while playing; the track and native audio are released here rather than
		// through a pause request.
		if(mTrack != null)
			clean();
		
		TiveLog.print("TiveBufferThreadAudio : STOP !");
	 	
	}

	/**
	 * Any older track is released first, including one left uninitialized by a failed call. The
	 * buffer size is the platform minimum for 8000 Hz mono 16-bit PCM, and because mBufferSize is
	 * static, each call overwrites it for every instance. Native live audio is switched on (flag
	 * 1) only after play() on a track that reached STATE_INITIALIZED; otherwise the method returns
	 * false with mTrack still set.
	 */
	private boolean init()
	{
		boolean res = true;
		
		if(mTrack != null)
			clean();
		
		mBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO , AudioFormat.ENCODING_PCM_16BIT);
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO , AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
		 
		if(mTrack.getState() != AudioTrack.STATE_INITIALIZED) 
		{
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
			res = false;
		}
		else
		{
			mTrack.play();
			// 초기화 성공했을 경우에만 return true!!!
			jniRTSP.getInstance().SetLiveAudio(mCameraIndex, mBrand, mModelType, mModel, mMedia, 1);
		}		
		
		return res;
	}
	
	/**
	 * Switches native live audio off (flag 0) before releasing the track. stop() runs only on an
	 * initialized track, but release() always runs. mTrack must be non-null, and every caller
	 * checks this first.
	 */
	private void clean()
	{
		jniRTSP.getInstance().SetLiveAudio(mCameraIndex, mBrand, mModelType, mModel, mMedia, 0);
		if(mTrack.getState() == AudioTrack.STATE_INITIALIZED)
			mTrack.stop();
		mTrack.release();
		mTrack = null;
	}
	
	public boolean isRunning()
	{
		return mIsRunning;
	}
	public void shutdown()
	{
		this.mIsRunning = false;
	}
	
	public void setAudioPlayAndPause(boolean isPlayOrPause)
	{
		mIsAudioPlayRequested = isPlayOrPause;  //True : Start / False : Stop  
	}
	
	/**
	 * Returns the applied state, so right after setAudioPlayAndPause it can still report the old
	 * state.
	 */
	public boolean getAudioPlayAndPause()
	{
		return mIsAudioPlay;
	}
}
