/*
 * Loads one DVR row through DatabaseHandler by its index string and copies the columns into public
 * fields. Callers must check loadDVRInfo's result, because on failure every field keeps its
 * default of 0 or null.
 */
package com.sylelin.tive.database;

import android.content.Context;

import com.sylelin.tive.util.TiveLog;

public class InfoRecorder {

	/* context */
	private Context mContext = null;
	/* index of the DVR to load */
	private String mDVRIndex = null;
	/* data */
	private TiveData mTiveData = null;

	public int mIndex = 0x00;
	public int mBrand = 0x00;
	public int mModelType = 0x00;
	public int mModel = 0x00;
	public int mMedia = 0x00;
	public int mAddressType = 0x00;
	public int mMaxChannel = 0x00;
	public int mStream = 0x00;
	public String mUrl = null;
	public String mPort = null;
	public String mName = null;
	public String mId = null;
	public String mPw = null;
	public int mFPS = 0x00;
	public String mWebPort = null;
	
	public InfoRecorder(Context context, String dvrIndex) {
		mContext = context;
		mDVRIndex = dvrIndex;
	}

	public boolean loadDVRInfo() {
		mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mDVRIndex);
		// The fields are left untouched when no row comes back, so a second failed load keeps the
		// values from an earlier successful one.
		if(mTiveData == null) {
			TiveLog.print("(loadDVRInfo #) mTiveData == null, return false");
			return false;
		}
		mIndex = mTiveData.getInt("_index");
		mBrand = mTiveData.getInt("_brand");
		mModelType = mTiveData.getInt("_model_type");
		mModel = mTiveData.getInt("_model");
		mMedia = mTiveData.getInt("_media");
		mAddressType = mTiveData.getInt("_address_type");
		mMaxChannel = mTiveData.getInt("_max_channel");
		mStream = mTiveData.getInt("_stream");
		mUrl = mTiveData.get("_url");
		mPort = mTiveData.get("_port");
		mName = mTiveData.get("_name");
		mId = mTiveData.get("_userid");
		mPw = mTiveData.get("_userpw");
		mFPS = mTiveData.getInt("_fps");
		// The web port is held in the generic _extra_text column.
		mWebPort = mTiveData.get("_extra_text");
		return true;
	}
	
	/**
	 * Gives 1 only when mAddressType is 2 and 0 otherwise, so it depends on loadDVRInfo having run
	 * first.
	 */
	public int getIn_bDDVRLS() {
		int in_bDDVRLS = 0;
		if (mAddressType == 2) in_bDDVRLS = 1;
		return in_bDDVRLS;
	}
	
}
