/*
 * Polls the native RTSP layer for one camera's live stream and hands each fetched buffer to a
 * Handler, one buffer at a time. On each pass while connected, the loop checks the status. Status
 * 8 with no buffer held fetches a buffer and posts it as message 1010. Status 10 or 11 posts 1014
 * and ends the loop. After a buffer is posted, nothing more is fetched until unlock() is called,
 * so the receiver must call unlock() once it has handled the buffer. About once a second the
 * number of posted buffers is sent as message 1012.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * 
 * 라이브 스트림 버퍼를 받아 핸들러로 전달하는 스레드
 *
 */
public class TiveBufferThread extends Thread 
{
	/** Thread Run 변수 */
	private volatile boolean mIsRunning = true;
	
	/** 연결 상태 */
	private volatile boolean mIsConnected = false;     
	
	/** 버퍼 사용중? */
	private volatile boolean mIsLockBuffer = false;    

	/** 재생 버퍼 */
	private byte[] mStreamBuffer = null; 
	
	/** Live Stream buffer message handler */
	private Handler mMessageHander = null;
	
	/** Device(카메라)의 인덱스 */
	private int mCameraIndex = -1;
	  
	private int mBrand = 0;
	private int mModelType = 0;	//0 default
		
	private int mModel = 0;
	
	private int mMedia = 0;
	
	private int mStreamType = 2;
	
	 
	/**
	 * Brand, model type, model and media stay at 0, so every native call uses those values.
	 */
	public TiveBufferThread(Handler handler, int index)
	{
		TiveLog.print("TiveBufferThread : CREATE !");
		mMessageHander = handler;
		mCameraIndex = index;
	}
	
	public TiveBufferThread(Handler handler, int in_index, int in_brand, int in_modelType, int in_model, int in_mediaType, int in_DeviceChannel)
	{
		TiveLog.print("TiveBufferThread : CREATE !");
		
		mMessageHander = handler;
		mCameraIndex = in_index;
		mBrand =  in_brand;
		mModelType = in_modelType;
		mModel = in_model;
		mMedia = in_mediaType;
	}
	
	public void run() 
	{ 
		TiveLog.print("TiveBufferThread : RUN !");
		
		long preTimeForRefresh = 0;
		long currentTimeForRefresh = 0;
		long duringTimeForRefresh = 0;
		
		int refreshTime = 1000;
		 
		int countFramePerOneSecond = 0;
		int countSendBufferPerOneSecond = 0;
		int countEmptyBufferPerOneSecond = 0;
		
	 	while(mIsRunning)
	 	{
	 		// Reset on each pass, so a pass made while disconnected counts as non-8 and takes the
	 		// 200 ms sleep.
	 		int playbufferStatus = 0;
	 		
	 		if(mIsConnected == true)
	 		{	 					 	
	 			// Get Check Status;
				playbufferStatus = jniRTSP.getInstance().CheckStatus(mCameraIndex, mBrand, mModelType, mModel, mMedia);
	 					 			
				if ((mIsLockBuffer == false) && (playbufferStatus == 8))
				{    		
					mStreamBuffer = jniRTSP.getInstance().GetStrm(mCameraIndex, mBrand, mModelType, mModel, mMedia, mStreamType);
					if(mStreamBuffer != null)
					{
						// Set before the message is posted, so no later pass fetches anything
						// until unlock() clears it.
						mIsLockBuffer = true; 						
						 
						if (mMessageHander != null) 
						{					 
							Message msg = mMessageHander.obtainMessage( );
							msg.what = 1010;
							msg.obj = mStreamBuffer;   
							mMessageHander.sendMessage(msg);							
						}						
						 
						countSendBufferPerOneSecond++;
					}
					else
					{
						countEmptyBufferPerOneSecond++;
						
						// This is only reached with status 8, so an empty fetch waits 50 ms on top
						// of the 10 ms pass sleep.
						try 
						{
							if(playbufferStatus == 8)
								Thread.sleep(50);
							else
								Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace(); 
						}
					}
				}
				else if((playbufferStatus == 10) || (playbufferStatus == 11))
				{
					// A Thread cannot be started twice, so resuming after this needs a new
					// instance.
					mIsRunning = false; // loop exit
					if (mMessageHander != null) 
					{					 
						Message msg = mMessageHander.obtainMessage( );
						msg.what = 1014;  
						mMessageHander.sendMessage(msg);						
					}					
				}
	  		} 	 					 
		  	
			
			currentTimeForRefresh = System.currentTimeMillis();		
			// preTimeForRefresh starts at 0, so the first pass always exceeds 1000 ms and posts
			// 1012 with a count of 0 or 1.
			duringTimeForRefresh = currentTimeForRefresh - preTimeForRefresh;
			
			if(duringTimeForRefresh > refreshTime)
			{
				if (mMessageHander != null) 
				{					 
					Message msg = mMessageHander.obtainMessage( );
					msg.what = 1012;
					msg.arg1 = countSendBufferPerOneSecond;  
					mMessageHander.sendMessage(msg);						
				}	
				
				preTimeForRefresh = currentTimeForRefresh; 
				countFramePerOneSecond = 0;
				countSendBufferPerOneSecond = 0; 
				countEmptyBufferPerOneSecond = 0;
			}
			else
			{
				// Counts loop passes in the current window; it is reset along with the other
				// counters but never posted.
				countFramePerOneSecond++;
			}

			try 
			{		
				// After a status-8 pass the loop waits 10 ms to keep polling fast; any other
				// status, including not connected, waits 200 ms.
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
	 	
		TiveLog.print("TiveBufferThread : STOP !");
	 	
	}
	
	/**
	 * The loop reads this flag on each pass, so a change takes effect on the next pass.
	 */
	public void setConnectState(boolean state)
	{
		this.mIsConnected = state;
	}
	
	public boolean isRunning()
	{
		return this.mIsRunning;
		
	}
	public void shutdown()
	{
		this.mIsRunning = false;
	}
	
	/**
	 * Lets the next status-8 pass fetch a new buffer; call it once the posted 1010 buffer has been
	 * consumed.
	 */
	public void unlock()
	{
		mIsLockBuffer = false;
	}
	
}
