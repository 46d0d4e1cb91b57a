/*
 * Abstract base for exporting and importing camera records as text. It holds the shared error
 * codes, separators and last-error field, builds the header from the app prefix, and supplies
 * getName and sendMail. Subclasses define the format through makeData, sendData, parseClipboard
 * and parseText.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;

public abstract class TiveDataManagerSuper {
	public static final int TIVEDATA_REQUEST_CODE = 10;
	
	public static final int TIVEDATA_ERROR_NONE = 0;
	public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
	public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
	public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
	public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;
	
	protected String TIVEDATA_HEADER = null;
	protected final String TIVEDATA_SPLIT_LINE = "\n";
	protected final String TIVEDATA_SPLIT_TOKEN = ":";
	protected final String TIVEDATA_SPLIT_SPACE = ":  ";
	protected final String TIVEDATA_CRYPTO = "*";
	
	protected Activity mActivity = null;
	protected int mErrorCode = 0;
	
	public TiveDataManagerSuper(Activity activity) {
		mActivity = activity;
		
		// The header is "[" + prefix + "]", so the first line of exported text follows
		// TiveConstant.APP_PREFIX_NAME.
		TIVEDATA_HEADER = "[" + TiveConstant.APP_PREFIX_NAME + "]";
	}
	
	public int getLastError() {
		return mErrorCode;
	}
	
	/**
	 * Returns null when index is negative or not below the array length.
	 */
	protected final String getName(int resId, int index) {
		String retValue = null;
		
		String[] deviceArray = mActivity.getResources().getStringArray(resId);
		if (null != deviceArray) {
			if (0 <= index && deviceArray.length > index) {
				retValue = deviceArray[index];
			}
		}
		
		return retValue;
	}
	
	/**
	 * Shares the built text as plain text through the system chooser and awaits a result under
	 * TIVEDATA_REQUEST_CODE.
	 */
	protected final void sendMail(StringBuilder stringBuilder) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "Send data"), TIVEDATA_REQUEST_CODE);
	}
	
	public abstract void sendData(TiveData tiveData, boolean isEncryption);
	
	public abstract TiveData parseClipboard(Context context);

	public abstract StringBuilder makeData(TiveData tiveData, boolean isEncryption);

	public abstract TiveData parseText(String text);
}
