/*
 * Supplies the settings shared by all brands. Each subclass passes its app prefix and album name
 * to the constructor and overrides only the getters that differ. The cloud server addresses and
 * ports come from TiveConstant's defaults, the recorder screens use the shared string resources,
 * and the app starts at IntroActivity.
 */
package com.sylelin.tive.brand;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.intro.IntroActivity;
import com.zennorel.TOTOLINK.R;

/**
 * The settings most brands share; each brand class names itself and overrides what differs.
 * The cloud servers are the defaults of TiveConstant; push has no project id or key (empty).
 */
public abstract class BrandOEMBase implements InterfaceBrandOEM {

	private final String mPrefixName;
	private final String mAlbumName;

	protected BrandOEMBase(String prefixName, String albumName) {
		mPrefixName = prefixName;
		mAlbumName = albumName;
	}

	public String rowGetAppPrefixName() {
		return mPrefixName;
	}

	public String rowGetAlbumName() {
		return mAlbumName;
	}

	/**
	 * The cloud server getters return these TiveConstant defaults, so changing a constant changes
	 * it for every brand that does not override it.
	 */
	public String rowGetIncenMSIP() {
		return TiveConstant.DEF_P2P_M_SERVER_IP;
	}

	public String rowGetIncenMSPort() {
		return TiveConstant.DEF_P2P_M_SERVER_PORT;
	}

	public String rowGetIncenRSIP() {
		return TiveConstant.DEF_P2P_R_SERVER_IP;
	}

	public String rowGetIncenRSPort() {
		return TiveConstant.DEF_P2P_R_SERVER_PORT;
	}

	public int rowGetManageRecorderTabTextID() {
		return R.string.tab_recorder;
	}

	public int rowGetManageRecorderInfoTitleTextID() {
		return R.string.title_recorder_info;
	}

	public int rowGetManageRecorderOptionTitleTextID() {
		return R.string.title_recorder_option;
	}

	/**
	 * The device basic scene is both named and enabled here.
	 */
	public int rowGetDeviceBasicSceneIndex() {
		return TiveConstant.SCENE_DEVICE_BASIC;
	}

	public boolean rowGetEnableDeviceBasicScene() {
		return true;
	}

	/**
	 * Returns a string resource id rather than a preset number.
	 */
	public int rowGetLiveAdvacedPresetID() {
		return R.string.dialog_button_positive_go;
	}

	/**
	 * BrandOEMSylelinCloud overrides this to start at the cloud login screen.
	 */
	public Class<?> rowGetLuncherActivity() {
		return IntroActivity.class;
	}

	public String rowGetAndroidProjectID() {
		return "";
	}

	public String rowGetAndroidAPIKey() {
		return "";
	}
}
