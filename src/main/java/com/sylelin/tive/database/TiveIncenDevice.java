/*
 * Holds one device's name, MAC, connect flag and type, and moves them between a TiveData2 record
 * and an Intent's extras. The two carriers use separate key constants, and the connect-flag key
 * strings differ between them, so each key set must be used only with its own carrier.
 */
package com.sylelin.tive.database;

import android.content.Intent;

import com.sylelin.tive.util.TiveLog;

public class TiveIncenDevice {
	
	public static final String TIVEDATA2_KEY_NAME_VAL_STR = "name";	
	public static final String TIVEDATA2_KEY_MAC_VAL_STR = "mac";
	public static final String TIVEDATA2_KEY_CONNECT_FLAG_VAL_INT = "connent_flag";
	public static final String TIVEDATA2_KEY_TYPE_VAL_INT = "type";
	
	public String mDeviceName;
	public String mDeviceMAC;
	public int mDeviceConnectFlag;
	public int mDeviceType;
	
	public static final String INTENT_KEY_NAME_VAL_STR = "name";	
	public static final String INTENT_KEY_MAC_VAL_STR = "mac";
	public static final String INTENT_KEY_CONNECT_FLAG_VAL_INT = "connect_flag";
	public static final String INTENT_KEY_TYPE_VAL_INT = "type";
	
	/**
	 * Leaves both strings null and both ints 0 for the caller to fill.
	 */
	public TiveIncenDevice() {
		
	}
	
	/**
	 * Missing extras give null strings and 0 ints.
	 */
	public TiveIncenDevice(Intent intent) {
		mDeviceName = intent.getStringExtra(INTENT_KEY_NAME_VAL_STR);
		mDeviceMAC = intent.getStringExtra(INTENT_KEY_MAC_VAL_STR);
		mDeviceConnectFlag = intent.getIntExtra(INTENT_KEY_CONNECT_FLAG_VAL_INT, 0);
		mDeviceType = intent.getIntExtra(INTENT_KEY_TYPE_VAL_INT, 0);
	}

	/**
	 * Missing strings arrive as a single space from TiveData2.getString, unlike the Intent
	 * constructor's null.
	 */
	public TiveIncenDevice(TiveData2 tiveData2) {
		mDeviceName = tiveData2.getString(TIVEDATA2_KEY_NAME_VAL_STR);
		mDeviceMAC = tiveData2.getString(TIVEDATA2_KEY_MAC_VAL_STR);
		mDeviceConnectFlag = tiveData2.getInt(TIVEDATA2_KEY_CONNECT_FLAG_VAL_INT);
		mDeviceType = tiveData2.getInt(TIVEDATA2_KEY_TYPE_VAL_INT);
	}
	
	public TiveData2 getTiveData2() {
		// Tagged with TIVEDATA2_TYPE_TiveIncenDevice, so isTiveIncenDevice on the result returns
		// true.
		TiveData2 tiveData2 = new TiveData2(TiveData2.TIVEDATA2_TYPE_TiveIncenDevice);
		tiveData2.setString(TIVEDATA2_KEY_NAME_VAL_STR, mDeviceName);
		tiveData2.setString(TIVEDATA2_KEY_MAC_VAL_STR, mDeviceMAC);
		tiveData2.setInt(TIVEDATA2_KEY_CONNECT_FLAG_VAL_INT, mDeviceConnectFlag);
		tiveData2.setInt(TIVEDATA2_KEY_TYPE_VAL_INT, mDeviceType);
		return tiveData2;
	}
	
	/**
	 * Writes into the caller's Intent, replacing any extras already stored under the same keys.
	 */
	public void makeIntent(Intent intent) {
		intent.putExtra(INTENT_KEY_NAME_VAL_STR, mDeviceName);
		intent.putExtra(INTENT_KEY_MAC_VAL_STR, mDeviceMAC);
		intent.putExtra(INTENT_KEY_CONNECT_FLAG_VAL_INT, mDeviceConnectFlag);
		intent.putExtra(INTENT_KEY_TYPE_VAL_INT, mDeviceType);
	}
	
	public void print() {
		TiveLog.print("(TiveIncenDevice:print #) start");
		TiveLog.print("mDeviceName\t\t\t: " + mDeviceName);
		TiveLog.print("mDeviceMAC\t\t\t: " + mDeviceMAC);
		TiveLog.print("mDeviceConnectFlag\t: " + mDeviceConnectFlag);
		TiveLog.print("mDeviceType\t\t\t: " + mDeviceType);
		TiveLog.print("(TiveIncenDevice:print #) end");
	}
}
