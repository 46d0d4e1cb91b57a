/*
 * Polls the native playback layer for one device and hands each fetched buffer, with its stream
 * info, to a Handler. While connected, status 8 with no buffer held fetches a buffer, posts its
 * info array as 1013 and then the buffer as 1010. Status 10 or 11 logs the status and ends the
 * loop. As in the live thread, further fetching waits for unlock(). setConnectState and
 * setPlayControl send control commands to the native layer on the caller's thread; the playing
 * flag they set chooses the shorter sleeps.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIAVStreamInfo;
import exam.aview.jniRTSP;

public class TiveBufferThreadPB extends Thread 
{
	/** Thread Run 변수 */
	private volatile boolean mIsRunning = true;
	
	/** 연결 상태 */
	private volatile boolean mIsConnected = false;     
	
	/** 버퍼 사용중? */
	private volatile boolean mIsLockBuffer = false;    
	
	/** Playback Stream buffer message handler */
	private Handler mMessageHander = null;
	
	/** 재생 버퍼 */
	private byte[] mStreamBuffer = null; 
	
	/** 버퍼 녹화 재생 정보 */
	private int[] mStreamInfo = null; 
	 
	/** Device(카메라)의 인덱스 */
	private int mDeviceIndex = -1;
	 
	private int mBrand = 0;
	private int mModelType = 0;
	
	private int mModel = 0;
	
	private int mMedia = 0;
	
	private int mStreamType = 2;
	
	private boolean mIsPlaying = false;
	 
	public TiveBufferThreadPB(Handler message_handler, int in_index, int in_brand, int in_modelType, int in_model, int in_mediaType)
	{
		TiveLog.print("TiveBufferThreadPB : CREATE !");
		
		this.mMessageHander = message_handler;
		this.mDeviceIndex = in_index;
		this.mBrand =  in_brand;
		this.mModelType = in_modelType;
		this.mModel = in_model;
		this.mMedia = in_mediaType;
	}
	
	public void run() 
	{ 
		TiveLog.print("TiveBufferThreadPB : RUN !");
		
		long preTimeForRefresh = 0;
		long currentTimeForRefresh = 0;
		long duringTimeForRefresh = 0;
		// The window is 2000 ms, so the 1012 count posted below covers about two seconds of
		// buffers even though the variable names say one second.
		int refreshTime = 2000;
		
		 
		int countFramePerOneSecond = 0;
		int countSendBufferPerOneSecond = 0;
		
		while(mIsRunning)
	 	{
			// The time is taken at the start of the pass, before any fetch, and the window check
			// below uses it.
			currentTimeForRefresh = System.currentTimeMillis();
			int playbufferStatus = 0;
			
			if(mIsConnected == true)
	 		{	  
				// A new info object is made on each connected pass and filled by GetStrmPB; it is
				// not posted.
				JNIAVStreamInfo strm_info = new JNIAVStreamInfo();
				playbufferStatus = jniRTSP.getInstance().CheckStatusPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia);
				
				// Get Check Status;
				if ((playbufferStatus == 8) && (mIsLockBuffer == false))
				{
					mStreamBuffer = jniRTSP.getInstance().GetStrmPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, mStreamType, strm_info);
					
					if(mStreamBuffer != null)
					{
						mStreamInfo = jniRTSP.getInstance().GetStrmInfoPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, mStreamType);
						mIsLockBuffer = true; 
						
						// Both messages go to the same handler in this order, so the receiver sees
						// the info before the buffer it belongs to.
						if ((mStreamInfo != null) && (mMessageHander != null) ) 
						{					 
							Message msg = mMessageHander.obtainMessage( );
							msg.what = 1013;
							msg.obj = mStreamInfo;  
							mMessageHander.sendMessage(msg);						
						}				
								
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
						try 
						{
							if(mIsPlaying == true && playbufferStatus == 8)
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
					TiveLog.error("status: "+playbufferStatus);
					// Case 10 has no break, so status 10 logs both RECV_ERROR and DISCONNECT,
					// while status 11 logs only DISCONNECT.
					switch(playbufferStatus)
					{
						case 10: TiveLog.error("RECV_ERROR");
						case 11: TiveLog.error("DISCONNECT");
						break;
					}
					// Unlike the live thread, no message is posted when the loop ends this way.
					mIsRunning = false;
					mIsPlaying = false;
				}
	  		} 	 					  
		  	
			duringTimeForRefresh = currentTimeForRefresh - preTimeForRefresh;
			
			// preTimeForRefresh starts at 0, so the first pass always posts 1012, with a count of
			// 0 or 1, and writes the log line.
			if(duringTimeForRefresh > refreshTime)
			{
				if (mMessageHander != null) 
				{					 
					Message msg = mMessageHander.obtainMessage( );
					msg.what = 1012;
					msg.arg1 = countSendBufferPerOneSecond;  
					mMessageHander.sendMessage(msg);						
				}		
				TiveLog.print("TiveBufferThreadPB : FramePerSecond("+countFramePerOneSecond+"), SendBufferCount("+countSendBufferPerOneSecond+"), status: "+playbufferStatus);
				
				preTimeForRefresh = currentTimeForRefresh;
				
				countFramePerOneSecond = 0;  
				countSendBufferPerOneSecond = 0;
			}
			else
			{
				countFramePerOneSecond++;
			}	 
							
			try 
			{				
				// The loop waits 10 ms only when playing and the status was 8; passes that are
				// disconnected or not playing wait 200 ms.
				if(mIsPlaying == true && playbufferStatus == 8)
					Thread.sleep(10);   
				else
					Thread.sleep(200);   
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace(); 
			}			 
		}
		
		TiveLog.print("TiveBufferThreadPB : STOP !");
	 	
	}
	
	/**
	 * Sends native command 3 when connecting and 5 when disconnecting. The native result is
	 * ignored, and mIsConnected is set either way.
	 */
	public void setConnectState(boolean in_connect_state)
	{
		this.mIsConnected = in_connect_state;
		
		if(mIsConnected == true)
		{
			jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, 3, 0, 0);
		}
		else
		{
			jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, 5, 0, 0);
		}
		
	}
	
	/**
	 * Commands 1 and 9 both send native command 3; 2, 3, 5, 7 and 8 are passed through as given;
	 * any other command sends nothing and returns false. For example, setPlayControl(9, true)
	 * sends 3; if the native call returns 1, it marks the thread connected and playing and returns
	 * true.
	 */
	public boolean setPlayControl(int in_command, boolean in_isConnected)
	{
		int cmd_res = 0;
		boolean res = false;
		
		switch(in_command)
		{
			case 1 :
			case 9 :
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand,mModelType,  mModel, mMedia, 3, 0, 0);				
			break;
			
			case 2 : 	
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, in_command, 0, 0);
			break;
			
			case 3 :  
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, in_command, 0, 0);
			break;
			
			case 5 :
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, in_command, 0, 0);				
			break;
			 
			case 7 :
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand,mModelType,  mModel, mMedia, in_command, 0, 0);				
			break;
			
			case 8 :
				cmd_res = jniRTSP.getInstance().ControlPB(mDeviceIndex, mBrand, mModelType, mModel, mMedia, in_command, 0, 0);				
			break; 
		}
		
		// Any native result other than 1 leaves mIsConnected and mIsPlaying unchanged and returns
		// false.
		if(cmd_res == 1)
		{
			mIsConnected = in_isConnected;
			mIsPlaying = true;
			res = true;
		}
		
		return res;
	}
	
	public boolean isRunning()
	{
		return this.mIsRunning;
	}
	
	/**
	 * Also clears mIsPlaying, so any remaining pass uses the 200 ms sleep.
	 */
	public void shutdown()
	{
		this.mIsRunning = false;
		this.mIsPlaying = false;
	}
	/**
	 * Lets the next status-8 pass fetch a new buffer; call it after the posted 1010 buffer has
	 * been handled.
	 */
	public void unlock()
	{
		mIsLockBuffer = false;
	}
}
