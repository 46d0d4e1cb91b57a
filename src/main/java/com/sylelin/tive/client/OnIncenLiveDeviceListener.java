/*
 * Callback for device status, video frames and mode strings, keyed by index or id.
 */
package com.sylelin.tive.client;

public interface OnIncenLiveDeviceListener {
	void setStatus(int index, int what, int arg1, int arg2, int statusID, int statusValue);
	void setVideoData(int id, byte[] buffer);
	void setInceModeString(int status_id, String modeStr);
}
