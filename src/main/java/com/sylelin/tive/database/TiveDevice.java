/*
 * Describes the device table: its column names, its CREATE TABLE statement and two projection
 * lists. It also holds one device row copied out of a TiveData map keyed by those same column
 * names. The constructor parses ints through TiveData.getInt and keeps strings as they are. It
 * also sets a flag when the stored fps equals TiveConstant.DDVRLS_CHECK_NUMBER.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.util.TiveLog;

public class TiveDevice {

		/* index */
		public String mIndexString = null;
		/**
		 * Parsed copy of mIndexString; both come from the same _index entry.
		 */
		public int mIndex = 0x00;
		/* info */
		public int mBrand = 0x00;
		public int mModelType = 0x00;
		public int mModel = 0x00;
		public int mMedia = 0x00;
		public String mName = null;
		public String mUrl = null;
		public String mPort = null;
		public String mId = null;
		public String mPw = null;
		public int mFPS = 0x00;
		public int mDeviceChannel = 0x00;
		public String mVideoPath = null;
		public String mImagePath = null;
		/**
		 * Filled from the EXTRA_TEXT column, not from a dedicated port column.
		 */
		public String mWebPort = null;
		/* DDVRLS Information */
		public int mDDVRLS = 0;
			
		public static final String TABLE_NAME = "tbl_device_list";
		public static final String INDEX = "_index";
		public static final String BRAND = "_brand";
		public static final String TYPE = "_model_type";
		public static final String MODEL = "_model";
		public static final String MEDIA = "_media";
		public static final String NAME = "_name";
		public static final String URL = "_url";
		public static final String PORT = "_port";
		public static final String USERID = "_userid";
		public static final String USERPW = "_userpw";
		public static final String FPS = "_fps";
		public static final String CHANNEL = "_channel";
		public static final String VIDEO_PATH = "_video_path";
		public static final String IMAGE_PATH = "_image_path";
		public static final String ISP2P = "_is_p2p";
		public static final String EXTRA_TEXT = "_extra_text";
		public static final String EXTRA_INT = "_extra_int";
		
		
		/**
		 * _index is an autoincrement primary key. Text columns from name to password are required,
		 * while fps defaults to 1, channel to 0, and the path and extra columns to empty or 0.
		 */
		public static final String CREATE_TABLE = 
				"CREATE TABLE " + TABLE_NAME + " (" + 
					INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + 
					BRAND + " INTEGER NOT NULL," + 
					TYPE + " INTEGER NOT NULL," + 
					MODEL + " INTEGER NOT NULL," +
					MEDIA + " INTEGER NOT NULL," + 
					NAME + " TEXT    NOT NULL," +
					URL + " TEXT    NOT NULL," +
					PORT + " TEXT    NOT NULL," +
					USERID + " TEXT    NOT NULL," +
					USERPW + " TEXT    NOT NULL," +
					FPS + " INTEGER NOT NULL DEFAULT 1," +
					CHANNEL + " INTEGER NOT NULL DEFAULT 0," +
					VIDEO_PATH + " TEXT    NULL DEFAULT ''," +
					IMAGE_PATH + " TEXT    NULL DEFAULT ''," +
					EXTRA_TEXT + " TEXT    NULL DEFAULT ''," +
					EXTRA_INT + " INTEGER NULL DEFAULT 0" +
				");";
		
		/**
		 * Has 15 entries, each qualified with the table name. It ends at EXTRA_TEXT, so _extra_int
		 * is not selected.
		 */
		public static final String[] COLUMNS = new String[] {
			TABLE_NAME + "." + INDEX,
			TABLE_NAME + "." + BRAND,
			TABLE_NAME + "." + TYPE,
			TABLE_NAME + "." + MODEL,
			TABLE_NAME + "." + MEDIA,
			TABLE_NAME + "." + NAME,
			TABLE_NAME + "." + URL,
			TABLE_NAME + "." + PORT,
			TABLE_NAME + "." + USERID,
			TABLE_NAME + "." + USERPW,
			TABLE_NAME + "." + FPS,
			TABLE_NAME + "." + CHANNEL,
			TABLE_NAME + "." + VIDEO_PATH,
			TABLE_NAME + "." + IMAGE_PATH,
			TABLE_NAME + "." + EXTRA_TEXT
		};

		/**
		 * The same 15 columns plus _order and _type from tbl_object_list, so a query using this
		 * list must join that table.
		 */
		public static final String[] COLUMNS_ORDER = new String[] {
			TABLE_NAME + "." + INDEX,
			TABLE_NAME + "." + BRAND,
			TABLE_NAME + "." + TYPE,
			TABLE_NAME + "." + MODEL,
			TABLE_NAME + "." + MEDIA,
			TABLE_NAME + "." + NAME,
			TABLE_NAME + "." + URL,
			TABLE_NAME + "." + PORT,
			TABLE_NAME + "." + USERID,
			TABLE_NAME + "." + USERPW,
			TABLE_NAME + "." + FPS,
			TABLE_NAME + "." + CHANNEL,
			TABLE_NAME + "." + VIDEO_PATH,
			TABLE_NAME + "." + IMAGE_PATH,
			TABLE_NAME + "." + EXTRA_TEXT,
			"tbl_object_list._order",
			"tbl_object_list._type"
		};
		
		/**
		 * A null argument leaves every field at its default: 0 for ints and null for strings.
		 */
		public TiveDevice(TiveData tiveData) {
			if (tiveData != null) {
				mIndexString = tiveData.get(TiveDevice.INDEX);
				mIndex = tiveData.getInt(TiveDevice.INDEX);
				mBrand = tiveData.getInt(TiveDevice.BRAND);
				mModelType = tiveData.getInt(TiveDevice.TYPE);
				mModel = tiveData.getInt(TiveDevice.MODEL);
				mMedia = tiveData.getInt(TiveDevice.MEDIA);
				mName = tiveData.get(TiveDevice.NAME);
				mUrl = tiveData.get(TiveDevice.URL);
				mPort = tiveData.get(TiveDevice.PORT);
				mId = tiveData.get(TiveDevice.USERID);
				mPw = tiveData.get(TiveDevice.USERPW);
				mFPS = tiveData.getInt(TiveDevice.FPS);
				mDeviceChannel = tiveData.getInt(TiveDevice.CHANNEL);
				mVideoPath = tiveData.get(TiveDevice.VIDEO_PATH);
				mImagePath = tiveData.get(TiveDevice.IMAGE_PATH);
				mWebPort = tiveData.get(TiveDevice.EXTRA_TEXT);
				
				if (mFPS == TiveConstant.DDVRLS_CHECK_NUMBER) mDDVRLS = 1;
			}
		}
		
		/**
		 * Reads mFPS at call time, so changing mFPS after construction changes this result but not
		 * mDDVRLS.
		 */
		public int getIn_bDDVRLS() {
			int in_bDDVRLS = 0;
			if (mFPS == TiveConstant.DDVRLS_CHECK_NUMBER) in_bDDVRLS = 1;
			return in_bDDVRLS;
		}

		public void print() {
			TiveLog.print("(print #) start");
			TiveLog.print("mIndexString      : " + mIndexString);
			TiveLog.print("mIndex            : " + mIndex);
			TiveLog.print("mBrand            : " + mBrand);
			TiveLog.print("mModelType        : " + mModelType);
			TiveLog.print("mModel            : " + mModel);
			TiveLog.print("mMedia            : " + mMedia);
			TiveLog.print("mName             : " + mName);
			TiveLog.print("mUrl              : " + mUrl);
			TiveLog.print("mPort             : " + mPort);
			TiveLog.print("mId               : " + mId);
			// The password is printed as four asterisks when set, and as null otherwise.
			TiveLog.print("mPw               : " + (mPw != null ? "****" : null));
			TiveLog.print("mFPS              : " + mFPS);
			TiveLog.print("mDeviceChannel    : " + mDeviceChannel);
			TiveLog.print("mVideoPath        : " + mVideoPath);
			TiveLog.print("mImagePath        : " + mImagePath);
			TiveLog.print("mWebPort        \t : " + mWebPort);
			TiveLog.print("mDDVRLS           : " + mDDVRLS);
			TiveLog.print("(print #) end");
		}
		
}
