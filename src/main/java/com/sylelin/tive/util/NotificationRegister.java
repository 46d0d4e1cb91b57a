/*
 * Registers stored cameras with a push notification server and keeps a two-way lookup between each
 * camera's MAC and its database index. getInstance builds one shared instance. When branding
 * enables notifications, it checks GCM support and either requests a registration id or, if one
 * already exists, walks the database device list and registers each camera through deviceAdd.
 * deviceAdd and deviceRemove ask the camera for its MAC through the native layer, call the server,
 * and update both maps together. getDevice and containsKeyDeviceIndex read those maps.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;

import exam.aview.JNIDeviceInfo;
import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

import java.util.HashMap;

public class NotificationRegister {
	/**
	 * Volatile is needed by the double-checked locking in getInstance, so other threads see a
	 * fully built instance.
	 */
	private static volatile NotificationRegister mInstance = null;
	private Context mContext = null;

	private String mRegId = null;

	/**
	 * The two maps mirror each other: a successful add puts the pair into both, and a removal
	 * drops it from both, so a MAC found in one has its index in the other.
	 */
	private HashMap<String, String> mDeviceMapMac2Index = null;
	private HashMap<String, String> mDeviceMapIndex2Mac = null;

	// Returns null while notifications are disabled by branding; the shared instance is kept.
	public static NotificationRegister getInstance(Context context) {

		// The outer test skips the lock once the instance exists; the inner test stops two threads
		// that both saw null from building two instances.
		if (mInstance == null) {
			synchronized (NotificationRegister.class) {
				if (mInstance == null) {
					mInstance = new NotificationRegister(context);					
					// preRegGCM runs only inside this creation block, so it runs at most once per
					// process and only if notifications were enabled at that moment.
					if (TiveBranding.getInstance().GetEnableNotification()) {
						TiveLog.print("GetEnableNotification: true");
						TiveLog.print("GetEnableNotification: true");
						TiveLog.print("GetEnableNotification: true");
						TiveLog.print("GetEnableNotification: true");
						mInstance.preRegGCM();
					}
				}
			}
		}

		// The flag is checked on every call, so callers must handle a null result even after the
		// instance exists.
		if (TiveBranding.getInstance().GetEnableNotification()) {
			return mInstance;
		} else {
			TiveLog.print("GetEnableNotification: false");
			TiveLog.print("GetEnableNotification: false");
			TiveLog.print("GetEnableNotification: false");
			TiveLog.print("GetEnableNotification: false");
			return null;
		}
	}

	public NotificationRegister(Context context) {
		mContext = context;

		mDeviceMapMac2Index = new HashMap<String, String>();
		mDeviceMapIndex2Mac = new HashMap<String, String>();
	}

	private void preRegGCM() {
		TiveLog.print("(regGCM #) start");

		// These GCM library checks throw on a device without GCM support or a manifest missing
		// required entries, which stops the method before any id is read.
		GCMRegistrar.checkDevice(mContext);
		GCMRegistrar.checkManifest(mContext);

		mRegId = GCMRegistrar.getRegistrationId(mContext);

		// GCMRegistrar returns an empty string when no id is stored, and then an asynchronous
		// registration is requested with the branding project id. postRegGCM is not called on that
		// path, so the maps stay empty here.
		if (mRegId.equals("") == true)										
    		{
			TiveLog.print("regId: new register");
			GCMRegistrar.register(mContext, TiveBranding.getInstance().GetAndroidProjectID());	
    		}
		else {
			TiveLog.print("regId: already: register");
			TiveLog.print("regId: " + mRegId);
			postRegGCM();
		}

		TiveLog.print("(regGCM #) end");
	}

	public void postRegGCM() {
		TiveLog.print("(postRegGCM #) start");
		makeDeviceHashMap();
		TiveLog.print("(postRegGCM #) end");
	}

	private void makeDeviceHashMap() {
		TiveLog.print("(makeDeviceHashMap #) start");

		// Only each row's "_index" is used; deviceAdd re-reads that device's full record. A null
		// device list leaves the maps untouched.
		TiveDataSet dataSetDevice = DatabaseHandler.getInstance().selectDeviceList(
				mContext);

		String tiveDeviceIndexString = null;

		if (dataSetDevice != null) {
			dataSetDevice.printAll();

			int tiveDeviceCount = dataSetDevice.getDataCount();

			for (int i = 0; i < tiveDeviceCount; i++) {
				tiveDeviceIndexString = dataSetDevice.getData(i).get(
						"_index");

				deviceAdd(tiveDeviceIndexString);
			}

			TiveLog.print("(makeDeviceHashMap #) end");
		} else {
			TiveLog.print("(makeDeviceHashMap #) selectDeviceList null");
			TiveLog.print("(makeDeviceHashMap #) return");
		}
	}

	public void deviceAdd(String tiveDeviceIndexString) {
		// Mode 0 is private mode; the server address comes from this stored preference, with a
		// fixed fallback when none was saved.
		SharedPreferences pref = mContext.getSharedPreferences(
				"prefTive", 0);
		String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP",
				"203.0.113.10");

		JNIDeviceInfo jniDeviceInfo = new JNIDeviceInfo();

		TiveLog.print("(deviceAdd #) start");

		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(
				mContext, tiveDeviceIndexString);

		if (tiveData == null) {
			TiveLog.print("(deviceAdd #) return");
		} else {
			TiveDevice tiveDevice = new TiveDevice(tiveData);

			tiveDevice.print();

			// Only records with model type 1 go on to registration; any other type returns without
			// touching the maps.
			if (tiveDevice.mModelType != 1) {
				TiveLog.print("type: not equals");
				TiveLog.print("(deviceAdd #) return");
			} else {
				TiveLog.print("type: equals");

				// Get MAC
				if (Tive.FAILED(jniRTSP.getInstance().GetDeviceMac(
						tiveDevice.mBrand, tiveDevice.mModelType,
						tiveDevice.mModel, tiveDevice.mMedia,
						tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mId,
						tiveDevice.mPw, jniDeviceInfo))) {
					TiveLog.print("fail: GetDeviceMac");
					TiveLog.print("(deviceAdd #) return");
				} else {
					TiveLog.print("jniDeviceInfo.mMac: " + jniDeviceInfo.mMac);

					JNIErrorInfo jniErrorInfo = new JNIErrorInfo();

					// The registration id is read fresh from GCMRegistrar rather than from mRegId,
					// which holds only the value seen in preRegGCM. On success the pair is put
					// into both maps, replacing earlier values for the same keys. On failure it is
					// removed, so a camera the server rejected is not reported as registered.
					if (Tive.SUCCEEDED(jniRTSP
							.getInstance()
							.NotificationCameraAdd(
									p2pStrMSIP,
									"30031",
									jniDeviceInfo.mMac,
									1,
									1,
									TiveBranding.getInstance()
									.GetAndroidAPIKey(),
									GCMRegistrar
											.getRegistrationId(mContext),
									"", 0, 0, jniErrorInfo))) {
						mDeviceMapMac2Index.put(jniDeviceInfo.mMac,
								tiveDevice.mIndexString);
						mDeviceMapIndex2Mac.put(tiveDevice.mIndexString,
								jniDeviceInfo.mMac);
						printDeviceMapIndex2Mac();
						printDeviceMapMac2Index();
					} else {
						mDeviceMapMac2Index.remove(jniDeviceInfo.mMac);
						mDeviceMapIndex2Mac.remove(tiveDevice.mIndexString);
						printDeviceMapIndex2Mac();
						printDeviceMapMac2Index();
					}
					TiveLog.print("(deviceAdd #) end");
				}
			}
		}
	}

	public void deviceModify(String tiveDeviceIndexString) {
	}

	public void deviceRemove(String tiveDeviceIndexString) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"prefTive", 0);
		String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP",
				"203.0.113.10");

		JNIDeviceInfo jniDeviceInfo = new JNIDeviceInfo();

		TiveLog.print("(deviceRemove #) start");

		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(
				mContext, tiveDeviceIndexString);

		if (tiveData == null) {
			TiveLog.print("(deviceRemove #) return");
		} else {
			TiveDevice tiveDevice = new TiveDevice(tiveData);

			if (tiveDevice.mModelType != 1) {
				TiveLog.print("type: not equals");
				TiveLog.print("(deviceRemove #) return");
			} else {
				TiveLog.print("type: equals");

				// Get MAC
				if (Tive.FAILED(jniRTSP.getInstance().GetDeviceMac(tiveDevice.mBrand,
						tiveDevice.mModelType, tiveDevice.mModel,
						tiveDevice.mMedia, tiveDevice.mUrl,
						tiveDevice.mPort, tiveDevice.mId,
						tiveDevice.mPw, jniDeviceInfo))) {
					TiveLog.print("fail: GetDeviceMac");
					TiveLog.print("(deviceRemove #) return");
					// Returning here skips the server call and leaves both maps as they were.
					return;
				}

				TiveLog.print("jniDeviceInfo.mMac: " + jniDeviceInfo.mMac);

				JNIErrorInfo jniErrorInfo = new JNIErrorInfo();

				if (Tive.SUCCEEDED(jniRTSP
						.getInstance()
						.NotificationCameraRemove(
								p2pStrMSIP,
								"30031",
								jniDeviceInfo.mMac,
								1,
								1,
								TiveBranding.getInstance()
								.GetAndroidAPIKey(),
								GCMRegistrar
										.getRegistrationId(mContext),
								"", 0, 0, jniErrorInfo))) {
					// The pair is dropped only after the server confirms removal; on failure the
					// maps still list the camera.
					mDeviceMapMac2Index.remove(jniDeviceInfo.mMac);
					mDeviceMapIndex2Mac.remove(tiveDevice.mIndexString);
					printDeviceMapIndex2Mac();
					printDeviceMapMac2Index();
				} else {
					TiveLog.print("fail: NotificationCameraRemove");
				}

				TiveLog.print("(deviceRemove #) end");
			}
		}
	}

	/**
	 * Returns the database index stored for a MAC, or null if that MAC has no successful
	 * registration recorded.
	 */
	public String getDevice(String macString) {
		TiveLog.print("(getDevice #) start");

		String deviceIndexString = mDeviceMapMac2Index.get(macString);

		TiveLog.print("(getDevice #) end");

		return deviceIndexString;
	}

	/**
	 * True only while the index has a successful registration recorded in the maps.
	 */
	public boolean containsKeyDeviceIndex(String deviceIndexString) {
		TiveLog.print("(getDevice #) start");

		boolean contain = mDeviceMapIndex2Mac
				.containsKey(deviceIndexString);

		TiveLog.print("(getDevice #) end");

		return contain;
	}

	private void printDeviceMapMac2Index() {
		// Keys are copied to an array and each value is looked up by key; with one registered
		// camera this logs a single "Key: <mac>, Value: <index>" line.
		Object[] o = mDeviceMapMac2Index.keySet().toArray();
		int count = mDeviceMapMac2Index.size();

		for (int i = 0; i < count; i++) {
			TiveLog.print("Key: " + o[i].toString() + ", Value: "
					+ mDeviceMapMac2Index.get(o[i]));
		}
	}

	private void printDeviceMapIndex2Mac() {
		Object[] o = mDeviceMapIndex2Mac.keySet().toArray();
		int count = mDeviceMapIndex2Mac.size();

		for (int i = 0; i < count; i++) {
			TiveLog.print("Key: " + o[i].toString() + ", Value: "
					+ mDeviceMapIndex2Mac.get(o[i]));
		}
	}
}
