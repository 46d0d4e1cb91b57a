/*
 * Finds the cache directory of a stored device and lists its files for subclasses. The constructor
 * first loads the device's record from DatabaseHandler to get its URL, port and channel, then
 * names the directory after a hash of those values. This order matters because the name is built
 * from the loaded fields. isDeviceInfoDir and getArrayFile expose the result.
 */
package com.sylelin.tive.util;

import android.content.Context;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;

import java.io.File;

public abstract class TiveLocalReplayThumbnail {
    private String     mDeviceIndex		= null;
    private TiveData   mTiveData     	= null;	
    private Context    mContext      	= null;
    private int        mDeviceChannel   = 1;	
    private String     mUrl         	= null;	
    private String     mPort        	= null;
    protected boolean  mIsDeviceInfoDir = false;
    protected File     mFileDeviceInfoDir  = null;
    private File []    mArrayFiles     	= null;
    
    public TiveLocalReplayThumbnail(Context context, String deviceIndex) { 
    	mContext    = context;
        mDeviceIndex = deviceIndex;
    	loadDeviceInfo();
    	checkDeviceInfoDir();
    }
    
    private void checkDeviceInfoDir() {
    	File fileTiveCacheDIR = TiveUtil.getStorageDirectory( TiveConstant.SDCARD_CACHE_DIR );
        // The name is the decimal String.hashCode of url-port-channel, which can be negative and
        // so start with a minus sign. If no record was found, the hashed text reads null-null-1.
        mFileDeviceInfoDir = new File(fileTiveCacheDIR, getDirHashCode());
        
        if(mFileDeviceInfoDir.exists()) {
        	TiveLog.print("exists true");
        	mIsDeviceInfoDir = true;
        }
        else {
        	TiveLog.print("exists false");
        	mIsDeviceInfoDir = false;
        }
        
        // Files are listed only when the directory exists, so getArrayFile returns null otherwise.
        if(mIsDeviceInfoDir) {
        	 mArrayFiles = mFileDeviceInfoDir.listFiles();
        }
    }
    
    private boolean loadDeviceInfo() {
    	boolean result = true;
    	mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex );
    	
    	// A missing record leaves the URL and port null and the channel at its default of 1.
    	if(mTiveData == null) {
    		TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
    		result = false;
    	}
    	else {
    		mUrl    		= mTiveData.get("_url");
    		mPort   		= mTiveData.get("_port");
    		mDeviceChannel  = mTiveData.getInt("_channel");
    	}
    	return result;
    }

    /**
     * Builds the url-port-channel text; getDirHashCode calls it twice, once for the log and once
     * for the result.
     */
    private String getDirString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("");
		sb.append(mUrl);
		sb.append("-");
		sb.append(mPort);
		sb.append("-");
		sb.append(mDeviceChannel);
		
		TiveLog.print(sb.toString());
		
		return sb.toString();
	}
    
    private String getDirHashCode() {
    	TiveLog.print(getDirString().hashCode() + "");
        return  getDirString().hashCode()+"";
    }
    
    protected boolean isDeviceInfoDir() {
    	return mIsDeviceInfoDir;
    }
    
    protected File [] getArrayFile() {
    	return mArrayFiles;
    }
}
