/*
 * Reads a notification Intent's extras into fields and decides whether the notification can be
 * handled. The constructor runs three steps in order. First it checks that the required extras
 * exist, then it copies them and classifies the notification by app_main_type, and last it runs a
 * type-specific second check. Every accepted type must carry region and value lists of equal
 * length separated by ':'. A local device notification must also map its MAC to a registered
 * device index and load that device from the database. Callers read the verdict through isIsValid
 * and the getters, and when validation stops early some fields stay at their defaults.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;

public class NotificationIntent {
	
	/**
	 * setMember assigns only the two device types (0x01 and 0x03), so the recorder values reach
	 * the switches only if set elsewhere.
	 */
	public static final int NOTIFICATION_INTNET_TYPE_LOCAL_DEVICE_INT   = 0x01;
	public static final int NOTIFICATION_INTNET_TYPE_LOCAL_RECORDER_INT = 0x02;
	public static final int NOTIFICATION_INTNET_TYPE_P2P_DEVICE_INT     = 0x03;
	public static final int NOTIFICATION_INTNET_TYPE_P2P_RECORDER_INT   = 0x04;
	
	private Context mContext = null;
	private Intent  mIntent = null;
	
	private boolean mIsValid = false;
	
	private int    mIntentNotiID = 0;
	private String mIntentAppRunType = null;
	private String mIntentAppMainType = null;
	private String mIntentTime = null;
	private String mIntentMac = null;
	private String mIntentEvetnType = null;
	private String mIntentEvetnRegion = null;
	private String mIntentEvetnValue = null;
	
	/**
	 * Stays 0 when app_main_type is neither 1 nor 2; no switch case matches 0, so the intent ends
	 * up invalid.
	 */
	private int 	mNotificationIntentType = 0;
	private int 	mNotificationIntentNumberOfRegion = 0;
	private String[] mNotificationIntentEventRegionStrings = null;
	private String[] mNotificationIntentEventValueStrings = null;
	
	private String mLocalDeviceIndexString = null;
	private TiveDevice mLocalDeviceTiveDevice = null;
	
	public NotificationIntent(Context context, Intent notificationIntent){
		mContext = context;
		mIntent = notificationIntent;
		
		init();
	}
	
	private void init(){
		// setMember must run only after this check passes, because it parses app_main_type as an
		// integer and reads extras that must be present.
		mIsValid = isFirstValidIntent();
		if(mIsValid){
			setMember();
			mIsValid = isSecondValidIntent();
		}
	}
	
	public boolean isIsValid() {
		return mIsValid;
	}
	
	public int getIntentNotiID() {
		return mIntentNotiID;
	}
	public String getIntentAppRunType() {
		return mIntentAppRunType;
	}
	public int getIntentAppRunTypeInt() {
		// Integer.parseInt throws NumberFormatException if the string is null or not a decimal
		// integer, for example before init has filled the field.
		return Integer.parseInt(mIntentAppRunType);
	}
	public String getIntentAppMainType() {
		return mIntentAppMainType;
	}
	public int getIntentAppMainTypeInt() {
		return Integer.parseInt(mIntentAppMainType);
	}
	public String getIntentTime() {
		return mIntentTime;
	}
	public String getIntentMac() {
		return mIntentMac;
	}
	public String getIntentEvetnType() {
		return mIntentEvetnType;
	}
	public int getIntentEvetnTypeInt() {
		return Integer.parseInt(mIntentEvetnType);
	}
	public String getIntentEvetnRegion() {
		return mIntentEvetnRegion;
	}
	public String getIntentEvetnValue() {
		return mIntentEvetnValue;
	}
	public int getNotificationIntentType() {
		return mNotificationIntentType;
	}
	public int getNotificationIntentNumberOfRegion() {
		return mNotificationIntentNumberOfRegion;
	}
	public String[] getNotificationIntentEventRegionStrings() {
		return mNotificationIntentEventRegionStrings;
	}
	public String[] getNotificationIntentEventValueStrings() {
		return mNotificationIntentEventValueStrings;
	}
	public String getLocalDeviceIndexString() {
		return mLocalDeviceIndexString;
	}
	public TiveDevice getLocalDeviceTiveDevice() {
		return mLocalDeviceTiveDevice;
	}
	
	private boolean isFirstValidIntent(){
		boolean isValid = false;
		// getExtras returns null for an Intent without extras, which is handled as an invalid
		// intent.
		Bundle bundle = mIntent.getExtras();
		
		TiveLog.print("(isFirstValidIntent #) start");
		
		if(bundle==null){
			TiveLog.print("(isFirstValidIntent #) return: no extras");
			return isValid;
		}
		
		// event_region is not required here; isRegionValueValidIntent later marks the intent
		// invalid if it is null.
		if(bundle.containsKey("app_run_type")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_APP_RUN_TYPE");
			return isValid;	
		} 
		
		if(bundle.containsKey("app_main_type")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_APP_MAIN_TYPE");
			return isValid;	
		}
		
		if(bundle.containsKey("time")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_TIME");
			return isValid;	
		}
		
		if(bundle.containsKey("mac")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_MAC");
			return isValid;	
		}
		
		if(bundle.containsKey("event_type")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_EVENT_TYPE");
			return isValid;	
		}
		
		if(bundle.containsKey("event_value")==false){
			TiveLog.print("(isFirstValidIntent #) return: JNI_NOTI_KEY_EVENT_VALUE");
			return isValid;	
		} 
		
		TiveLog.print("(isFirstValidIntent #) end");
		
		isValid = true;
		
		return isValid;
	}
	
	private void setMember(){
		// noti_id is not among the required keys and defaults to 0. event_region may be null here
		// and is rejected later by isRegionValueValidIntent.
		mIntentNotiID = mIntent.getIntExtra("noti_id", 0);
		mIntentAppRunType = mIntent.getStringExtra("app_run_type");
		mIntentAppMainType = mIntent.getStringExtra("app_main_type");
		mIntentTime = mIntent.getStringExtra("time");
		mIntentMac = mIntent.getStringExtra("mac");
		mIntentEvetnType = mIntent.getStringExtra("event_type");
		mIntentEvetnRegion = mIntent.getStringExtra("event_region");
		mIntentEvetnValue = mIntent.getStringExtra("event_value");
		
		// 1: local, 2: P2P
		int appMainTypeInt = getIntentAppMainTypeInt();
		// The two checks are independent ifs rather than else-if; any other value leaves the type
		// at its default of 0.
		if(appMainTypeInt==1){
			mNotificationIntentType = NOTIFICATION_INTNET_TYPE_LOCAL_DEVICE_INT;
		}
		if(appMainTypeInt==2){
			mNotificationIntentType = NOTIFICATION_INTNET_TYPE_P2P_DEVICE_INT;
		}
		
		// Recorder : TBU
		
	}
	
	private boolean isSecondValidIntent(){
		boolean ret = false;
		
		TiveLog.print("(isSecondValidIntent #) start");
		
		// There is no default case, so an unknown type leaves ret false.
		switch(mNotificationIntentType){
		case NOTIFICATION_INTNET_TYPE_LOCAL_DEVICE_INT:
		case NOTIFICATION_INTNET_TYPE_LOCAL_RECORDER_INT:
			ret = isSecondValidIntentLocal();
			break;
		case NOTIFICATION_INTNET_TYPE_P2P_DEVICE_INT:
		case NOTIFICATION_INTNET_TYPE_P2P_RECORDER_INT:
			ret = isSecondValidIntentP2P();
			break;
		}
		
		TiveLog.print("(isSecondValidIntent #) end");
		
		return ret;
	}
	
	private boolean isSecondValidIntentLocal(){
		boolean isValid = false;
		boolean ret = false;
		
		TiveLog.print("(isSecondValidIntentLocal #) start");
		
		// Runs before the device lookup, so the region and value arrays are filled even for a
		// local intent that later fails the device check.
		ret = isRegionValueValidIntent();
		if(ret==false){
			TiveLog.print("(isSecondValidIntentLocal #) isRegionValueValidIntent false");
			TiveLog.print("(isSecondValidIntentLocal #) return");
			return isValid;
		}
		
		switch(mNotificationIntentType){
		case NOTIFICATION_INTNET_TYPE_LOCAL_DEVICE_INT:
			ret = isSecondValidIntentLocalDevice();
			break;
		case NOTIFICATION_INTNET_TYPE_LOCAL_RECORDER_INT:
			ret = isSecondValidIntentLocalRecorder();
			break;
		}
		
		if(ret==false){
			TiveLog.print("(isSecondValidIntentLocal #) isSecondValidIntentLocalXXXXX false");
			TiveLog.print("(isSecondValidIntentLocal #) return");
			return isValid;
		}
		
		TiveLog.print("(isSecondValidIntentLocal #) end");
		
		isValid = true;
		
		return isValid;
	}
	
	private boolean isSecondValidIntentLocalDevice(){
		boolean isValid = false;
		
		TiveLog.print("(isSecondValidIntentLocalDevice #) start");
		
		NotificationRegister notificationRegister = NotificationRegister.getInstance(mContext);
		if(notificationRegister==null){
			TiveLog.print("(isSecondValidIntentLocalDevice #) notificationRegister null");
			TiveLog.print("(isSecondValidIntentLocalDevice #) return");
			return isValid;
		}
		
		// Maps the notification's MAC to a stored device index string; null means this MAC is not
		// registered, and the intent is rejected.
		mLocalDeviceIndexString = notificationRegister.getDevice(mIntentMac);
		if(mLocalDeviceIndexString==null){
			TiveLog.print("(isSecondValidIntentLocalDevice #) Map device null");
			TiveLog.print("(isSecondValidIntentLocalDevice #) return");
			return isValid;
		}
		
		// Loads that device's row; a missing row also rejects the intent, leaving
		// mLocalDeviceTiveDevice null.
		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mLocalDeviceIndexString);
		if(tiveData==null){
			TiveLog.print("(isSecondValidIntentLocalDevice #) DB device null");
			TiveLog.print("(isSecondValidIntentLocalDevice #) return");
			return isValid;
		}

		mLocalDeviceTiveDevice = new TiveDevice(tiveData);
		mLocalDeviceTiveDevice.print();
		
		TiveLog.print("(isSecondValidIntentLocalDevice #) end");
		
		isValid = true;
		
		return isValid;
	}
	
	private boolean isSecondValidIntentLocalRecorder(){
		TiveLog.print("(isSecondValidIntentLocalRecorder #) start");
		TiveLog.print("(isSecondValidIntentLocalRecorder #) end");
		// Accepts unconditionally, so a local recorder intent needs only a valid region and value
		// pair.
		return true;
	}
	
	private boolean isSecondValidIntentP2P(){
		boolean isValid = false;
		TiveLog.print("(isSecondValidIntentP2P #) start");
		
		boolean ret = isRegionValueValidIntent();
		if(ret==false){
			TiveLog.print("(isSecondValidIntentP2P #) isRegionValueValidIntent false");
			TiveLog.print("(isSecondValidIntentP2P #) return");
			return isValid;
		}
		
		// Device Recorder 구분 없이 ?
		TiveLog.print("(isSecondValidIntentP2P #) end");
		
		isValid = true;
		
		return isValid;
	}
	
	private boolean isRegionValueValidIntent(){
		boolean isValid = false;
		TiveLog.print("(isRegionValueValidIntent #) start");
		
		if(mIntentEvetnRegion==null){
			TiveLog.print("(isRegionValueValidIntent #) return: event_region null");
			return isValid;
		}
		
		mNotificationIntentEventRegionStrings = mIntentEvetnRegion.split(":");
		// event_value is required by isFirstValidIntent, so only event_region needed the null
		// check above.
		mNotificationIntentEventValueStrings = mIntentEvetnValue.split(":");
		// Regions and values pair by position. For example, "1:3" with "20:40" gives two entries
		// each and passes, while "1:3" with "20" gives 2 against 1 and is rejected.
		if(mNotificationIntentEventRegionStrings.length != mNotificationIntentEventValueStrings.length){
			TiveLog.print("Not equals: eventRegionStrings.length, eventValueStrings.length");
			TiveLog.print("(isRegionValueValidIntent #) return");
			return isValid;
		}
		
		// String.split drops trailing empty strings, so ":" yields zero elements. A length of 0 or
		// 1 therefore sets the count to 1, and any larger length is used as is, for example 3 for
		// "1:2:3".
		if(mNotificationIntentEventRegionStrings.length>1){
			mNotificationIntentNumberOfRegion = mNotificationIntentEventRegionStrings.length;		
		} else {
			mNotificationIntentNumberOfRegion = 1;
		}
		
		TiveLog.print("(isRegionValueValidIntent #) end");
		isValid = true;
		
		return isValid;
	}
}
