package com.sylelin.tive.brand;

/**
 * What differs between the brands the app is built for: names, cloud servers, screen choices and
 * push settings. TiveBranding picks one implementation by the native library's brand index.
 */
public interface InterfaceBrandOEM {
	String rowGetAppPrefixName();
	String rowGetAlbumName();
	String rowGetIncenMSIP();
	String rowGetIncenMSPort();
	String rowGetIncenRSIP();
	String rowGetIncenRSPort();
	int rowGetManageRecorderTabTextID();
	int rowGetManageRecorderInfoTitleTextID();
	int rowGetManageRecorderOptionTitleTextID();
	int rowGetDeviceBasicSceneIndex();
	boolean rowGetEnableDeviceBasicScene();
	int rowGetLiveAdvacedPresetID();
	Class<?> rowGetLuncherActivity();
	String rowGetAndroidProjectID();
	String rowGetAndroidAPIKey();
}
