/*
 * Converts a camera record into a line-based text block, offers it through the system share
 * chooser, and rebuilds a record from the same text when it is on the clipboard. sendData writes a
 * header line and then one "label:index:  value" line per field, taking labels from string
 * resources. parseClipboard checks the header, splits each line back into label, index and value,
 * and maps labels to record keys. User id and password may be encrypted with TiveCrypto, marked by
 * "*" in the index slot.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.sylelin.tive.database.TiveData;
import com.zennorel.TOTOLINK.R;

import java.util.HashMap;

public class TiveDataManager {
	/**
	 * Request code passed with the share chooser so the activity can recognise the returning
	 * result.
	 */
	public static final int TIVEDATA_REQUEST_CODE = 10;
	
	public static final int TIVEDATA_ERROR_NONE = 0;
	public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
	public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
	public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
	public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;
	
	private final String TIVEDATA_HEADER = "[TIVE]";
	private final String TIVEDATA_SPLIT_LINE = "\n";
	private final String TIVEDATA_SPLIT_TOKEN = ":";
	/**
	 * The value begins after the first colon followed by two spaces, so values themselves may
	 * contain single colons.
	 */
	private final String TIVEDATA_SPLIT_SPACE = ":  ";
	private final String TIVEDATA_CRYPTO = "*";
	
	private Activity mActivity = null;
	/**
	 * Written only by parseClipboard on its failure paths; read it when that method returns null.
	 */
	private int mErrorCode = 0;
	
	public TiveDataManager(Activity activity) {
		mActivity = activity;
	}
	
	public int getLastError() {
		return mErrorCode;
	}
	
	/**
	 * Returns the entry at index from a string-array resource, or null when index is negative or
	 * past the end; index 3 in a 3-entry array gives null.
	 */
	public String getName(int resId, int index) {
		String retValue = null;
		
		String[] deviceArray = mActivity.getResources().getStringArray(resId);
		if (null != deviceArray) {
			if (0 <= index && deviceArray.length > index) {
				retValue = deviceArray[index];
			}
		}
		
		return retValue;
	}
	
	public void sendData(TiveData tiveData, boolean isEncryption) {
		if (null == mActivity || null == tiveData) {
			return;
		}
		
		Resources res = mActivity.getResources();
		
		// check encryption user/pw
		String userId = tiveData.get("_userid");
		String userPw = tiveData.get("_userpw");
		
		// If encryption throws, both fields revert to plain text and the flag is cleared. No "*"
		// marker is then written, so the parser will not try to decrypt plain values.
		if (isEncryption) {
			TiveCrypto crypto = new TiveCrypto();
			try {
				userId = crypto.encrypt(userId);
				userPw = crypto.encrypt(userPw);
			} catch (Exception e) {
				userId = tiveData.get("_userid");
				userPw = tiveData.get("_userpw");
				
				isEncryption = false;
			}
		}
		
		StringBuilder sb = new StringBuilder();
		
		//brand
		int index = tiveData.getInt("_brand");
		sb.append(TIVEDATA_HEADER);
		sb.append(TIVEDATA_SPLIT_LINE);
		sb.append(res.getString(R.string.text_camera_brand));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(index);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(getName(R.array.device_brand, index));
		
		//model type
		index = tiveData.getInt("_model_type");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_type));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(index);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(getName(R.array.device_model_type, index));
		
		//model
		index = tiveData.getInt("_model");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_model));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(index);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(getName(R.array.device_model, index));
		
		//media
		index = tiveData.getInt("_media");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_media));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(index);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(getName(R.array.device_media, index));
		
		//name
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_name));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.get("_name"));
		
		//url
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_url));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.get("_url"));
		
		//port
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_port));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.get("_port"));
		
		//id
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_id));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		// With encryption the line reads "label:*:  <cipher>"; the "*" tells parseClipboard to
		// decrypt.
		if (isEncryption) {
			sb.append(TIVEDATA_CRYPTO);
		}
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(userId);
		
		//pw
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_pw));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		if (isEncryption) {
			sb.append(TIVEDATA_CRYPTO);
		}
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(userPw);
		
		//fps
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_fps));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.get("_fps"));
		
		//channel
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_channel));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.get("_channel"));
		
		//video path
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_video_path));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.getSafeValue("_video_path"));
		
		//image path
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_image_path));
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_TOKEN);
		sb.append(TIVEDATA_SPLIT_SPACE);
		sb.append(tiveData.getSafeValue("_image_path"));
		
		// The text goes out as plain text through a chooser started for a result under
		// TIVEDATA_REQUEST_CODE.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		mActivity.startActivityForResult(Intent.createChooser(sendIntent, "Send data"), TIVEDATA_REQUEST_CODE);
	}
	
	public TiveData parseClipboard(Context context) {
		TiveData tiveData = null;
		
		ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		if (!clipboard.hasText()) {
			mErrorCode = TIVEDATA_ERROR_EMPTY_CLIPBOARD;
		} else {
			String clipData = clipboard.getText().toString();
			if (0 >= clipData.length()) {
				mErrorCode = TIVEDATA_ERROR_EMPTY_TEXT;
			} else {
				String[] dataArray = clipData.split(TIVEDATA_SPLIT_LINE);
				// A block needs the header line plus at least one field line; a single line is
				// reported as not Tive data.
				if (null != dataArray && 1 < dataArray.length) {
					//check header
					if (dataArray[0].equals(TIVEDATA_HEADER)) {
						//parsing
						TiveCrypto crypto = new TiveCrypto();
						
						tiveData = new TiveData();
						
						Resources res = mActivity.getResources();
						
						int count = dataArray.length;
						// Maps each localized label back to its record key, so only text whose
						// labels match the current resources can be parsed.
						HashMap<String, String> dataMap = new HashMap<String, String>();
						dataMap.put(res.getString(R.string.text_camera_brand), "_brand");
						dataMap.put(res.getString(R.string.text_camera_type), "_model_type");
						dataMap.put(res.getString(R.string.text_camera_model), "_model");
						dataMap.put(res.getString(R.string.text_camera_media), "_media");
						dataMap.put(res.getString(R.string.text_camera_name), "_name");
						dataMap.put(res.getString(R.string.text_camera_url), "_url");
						dataMap.put(res.getString(R.string.text_camera_port), "_port");
						dataMap.put(res.getString(R.string.text_camera_fps), "_fps");
						dataMap.put(res.getString(R.string.text_camera_id), "_userid");
						dataMap.put(res.getString(R.string.text_camera_pw), "_userpw");
						dataMap.put(res.getString(R.string.text_camera_channel), "_channel");
						dataMap.put(res.getString(R.string.text_camera_video_path), "_video_path");
						dataMap.put(res.getString(R.string.text_camera_image_path), "_image_path");
						
						for (int i = 1; i < count; i++) {
							String[] values = dataArray[i].split(TIVEDATA_SPLIT_TOKEN);
							// Each line must split on ":" into at least three pieces. "Port:554"
							// gives two, which fails the whole parse and returns null.
							if (null == values || 2 >= values.length) {
								mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
								tiveData = null;
								break;
							}
							
							String token = values[0].trim();
							String index = values[1].trim();
							int valueStart = dataArray[i].indexOf(TIVEDATA_SPLIT_SPACE);
							String value = (0 <= valueStart)
									? dataArray[i].substring(valueStart + TIVEDATA_SPLIT_SPACE.length()).trim()
									: values[2].trim();
							
							String key = dataMap.get(token);
							if (null == key) {
								mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
								tiveData = null;
								break;
							}
							// Enumerated keys store the index number, not the displayed name.
							if (key.equals("_brand")
									|| key.equals("_model_type")
									|| key.equals("_model")
									|| key.equals("_media")) {
								value = index;
							} else if (key.equals("_userid") 
									|| key.equals("_userpw")) {
								// Decryption runs only when the index slot is "*"; a decrypt
								// failure aborts the whole parse.
								if (index.equals(TIVEDATA_CRYPTO)) {
									try {
										value = crypto.decrypt(value);
									} catch (Exception e) {
										mErrorCode = TIVEDATA_ERROR_FAILED_PARSE;
										tiveData = null;
										break;
									}
								}
							}
							
							// Every break above also sets tiveData to null, so a partially filled
							// record is never returned.
							tiveData.set(key, value);
						}
					} else {
						mErrorCode = TIVEDATA_ERROR_NOT_TIVE_DATA;
					}
				} else {
					mErrorCode = TIVEDATA_ERROR_NOT_TIVE_DATA;
				}
			}
		}
		
		return tiveData;
	}
}
