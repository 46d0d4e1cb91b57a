/*
 * Singleton that has Android's media scanner scan every entry of the storage directory and keeps
 * the caller waiting until all scans finish. startMediaScaner lists the files, sets the scanning
 * flag and connects. onMediaScannerConnected then requests a scan for each file, and
 * onScanCompleted counts the results. At the last result it disconnects and clears the state,
 * which ends the caller's wait.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class TiveMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private static volatile TiveMediaScanner mInstance = null;
	private MediaScannerConnection mMediaScannerConnection = null;
	private File [] mScanFiles = null;
	private int mScanCount  = 0;	
    /**
     * Written by the scanner callbacks and polled by startMediaScaner; volatile makes the change
     * visible to the waiting thread.
     */
    private volatile boolean mIsMediaScanning = false;
    
    public static TiveMediaScanner getInstance() {
        if (mInstance == null) {
        	mInstance = new TiveMediaScanner();
        }
        return mInstance;
    }  
    
    public void startMediaScaner(Context context) {
    	TiveLog.print(getClass().getSimpleName(), "startMediaScan:: start");
    	
    	// If a connection is already open, a scan is under way, so a second call returns at once
    	// instead of waiting.
    	if(mMediaScannerConnection != null && mMediaScannerConnection.isConnected() == true) {
    		TiveLog.print(getClass().getSimpleName(), "startMediaScan:: return isConnected");
    		return;
    	}
    		
    	initMediaScaner(context);
    	mMediaScannerConnection.connect();
    	// Block until every file has been scanned
    	while(mIsMediaScanning == true) {
    		try {
				TiveLog.print(getClass().getSimpleName(), "startMediaScan:: sleep : mIsMediaScanning");
				// Polls every 500 ms. An interrupt restores the interrupt status and stops the
				// wait, while the scan itself carries on.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
    	}
    	TiveLog.print(getClass().getSimpleName(), "startMediaScan:: End");
    }

	@Override
	public void onMediaScannerConnected() {
		TiveLog.print(getClass().getSimpleName(), "onMediaScannerConnected:: start");
		for(int i=0; i<mScanFiles.length; i++) {
			mMediaScannerConnection.scanFile(mScanFiles[i].getAbsolutePath(), null);
		}
		if(mScanFiles.length == 0) {
			mMediaScannerConnection.disconnect();
			releaseMediaScaner();
		}
		TiveLog.print(getClass().getSimpleName(), "onMediaScannerConnected:: end");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mScanCount++;
		TiveLog.print(getClass().getSimpleName(), "onScanCompleted:: mScanCount:" + mScanCount);
		// Each completion adds one; with three files, the third callback brings the count to 3 and
		// closes the connection.
		if(mScanCount >= mScanFiles.length){
			mMediaScannerConnection.disconnect();
			releaseMediaScaner();
		}
	}
	
	private void initMediaScaner(Context context) {    		
		File tiveReplayDir = TiveUtil.getStorageDirectory();
		mMediaScannerConnection = new MediaScannerConnection(context, this);
		// An empty directory gives no scan callbacks, so onMediaScannerConnected releases the
		// connection itself.
		mScanFiles = tiveReplayDir.listFiles();
		mScanCount = 0;
		mIsMediaScanning = true;
    }	
	
	private void releaseMediaScaner() {
		// Dropping the connection lets the next startMediaScaner build a new one, and clearing the
		// flag ends its wait loop.
		mMediaScannerConnection = null;
		mScanFiles = null;
		mScanCount = 0;
		mIsMediaScanning = false;
	}
}
