/*
 * Turns one camera record into a plain-text block and reads such a block back. makeData writes the
 * shared header line, then one line per field in the form label:index:  value, and can encrypt the
 * user id and password; sendData hands that text to sendMail. parseClipboard passes the clipboard
 * text to parseText. parseText checks the header, validates every line in a first pass, then
 * stores the fields in a second pass, decrypting starred credentials. Failures return null and
 * leave a code in mErrorCode: 1 for no clipboard text, 2 for empty text, 3 for no header or no
 * field lines, and 4 for any bad line.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.zennorel.TOTOLINK.R;

import java.util.HashMap;

public class TiveDataManagerSuperDevice extends TiveDataManagerSuper {
	public TiveDataManagerSuperDevice(Activity activity) {
		super(activity);
	}
	
	@Override
	public void sendData(TiveData tiveData, boolean isCrypto) {
		StringBuilder sb = makeData(tiveData, isCrypto);
		if (sb != null)
			sendMail(sb);
	}

	/** The record as text, the header line first; null without an activity or data. */
	public StringBuilder makeData(TiveData tiveData, boolean isCrypto) {
		if (mActivity == null)
			return null;
		if (tiveData == null)
			return null;

		Resources res = mActivity.getResources();

		String id      = tiveData.get("_userid");
		String pw      = tiveData.get("_userpw");
		
		// If either encrypt call throws, both values go back to plaintext and isCrypto is cleared.
		// The id and password lines below are then written without the star marker, so parseText
		// will not try to decrypt them.
		if (isCrypto == true) {
			TiveCrypto tiveCrypto = new TiveCrypto();
			try {
				id = tiveCrypto.encrypt(id);
				pw = tiveCrypto.encrypt(pw);
			}
			catch (Exception e) {
				isCrypto = false;
				id = tiveData.get("_userid");
				pw = tiveData.get("_userpw");
			}
		}
		
		int index = 0;
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(TIVEDATA_HEADER);

		// The type index is the literal 1, and parseText rejects any record whose type index
		// differs from TiveConstant.OBJECT_TYPE_DEVICE, so the two must agree for exported text to
		// import.
		index = 1;
		sb.append("\n");
		sb.append(res.getString(R.string.text_object_type));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(res.getString(R.string.tab_camera));

		// Enumerated fields write the stored number and, after it, the name getName finds in the
		// matching array. On import only the number is kept, so the name is there for a human
		// reader.
		index = tiveData.getInt("_brand");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_brand));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_brand, index));
		
		index = tiveData.getInt("_model_type");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_type));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_model_type, index));

		index = tiveData.getInt("_model");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_model));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_model, index));
		
		index = tiveData.getInt("_media");
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_media));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_media, index));
		
		// Free-text fields leave the index empty, giving label::  value, and parseText stores the
		// trimmed text after the second colon.
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_name));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_name"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_url));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_url"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_port));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_port"));
		
		// "*" in the index field marks an encrypted value
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_id));
		sb.append(":");
		if (isCrypto == true)
			sb.append("*");
		sb.append(":");
		sb.append("  ");
		sb.append(id);
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_pw));
		sb.append(":");
		if (isCrypto == true)
			sb.append("*");
		sb.append(":");
		sb.append("  ");
		sb.append(pw);
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_fps));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_fps"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_channel));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_channel"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_video_path));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.getSafeValue("_video_path"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_camera_image_path));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.getSafeValue("_image_path"));
		
		return sb;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public TiveData parseClipboard(Context context) {
		// Uses the deprecated android.text.ClipboardManager. With no text on the clipboard, the
		// result is null and the error code is 1; otherwise both come from parseText.
		ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		TiveData tiveData = null;
		if (clipboard.hasText()) {
			tiveData = parseText(clipboard.getText().toString());
		}
		else
			mErrorCode = 1;
		return tiveData;
	}

	/** Parses one record's text as the clipboard import does; null, with getLastError(), on failure. */
	public TiveData parseText(String text) {
		TiveData tiveData = null;
		{
			// text must not be null; an empty string sets code 2 and returns null.
			if (text.length() > 0) {
				// A header with no field lines splits into one token and gets code 3. A \r\n line
				// break leaves \r on the header, which then fails the equals check and also gets
				// code 3.
				String [] token = text.split("\n");
				if (token != null && token.length > 1) {
					if (token[0].equals(TIVEDATA_HEADER)) {
						TiveCrypto tiveCrypto = new TiveCrypto();
						tiveData = new TiveData();
						Resources res = mActivity.getResources();
						int count = token.length;
						// Maps each label, as the current string resources spell it, back to its
						// field key. A line whose label is not one of these strings fails with
						// code 4, so the labels makeData writes and the labels read here must come
						// from the same resources.
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(res.getString(R.string.text_object_type), "_type");
						hashMap.put(res.getString(R.string.text_camera_brand), "_brand");
						hashMap.put(res.getString(R.string.text_camera_type), "_model_type");
						hashMap.put(res.getString(R.string.text_camera_model), "_model");
						hashMap.put(res.getString(R.string.text_camera_media), "_media");
						hashMap.put(res.getString(R.string.text_camera_name), "_name");
						hashMap.put(res.getString(R.string.text_camera_url), "_url");
						hashMap.put(res.getString(R.string.text_camera_port), "_port");
						hashMap.put(res.getString(R.string.text_camera_fps), "_fps");
						hashMap.put(res.getString(R.string.text_camera_id), "_userid");
						hashMap.put(res.getString(R.string.text_camera_pw), "_userpw");
						hashMap.put(res.getString(R.string.text_camera_channel), "_channel");
						hashMap.put(res.getString(R.string.text_camera_video_path), "_video_path");
						hashMap.put(res.getString(R.string.text_camera_image_path), "_image_path");
						// First pass: checks every line before any field is stored, so a single
						// bad line anywhere rejects the whole record with code 4.
						boolean isDeviceType = false;
						for (int i=1; i<count; i++) {
							String str =  token[i];
							// Limit 3 keeps any further colons in the value; for example label:2:
							// a:b gives label, 2 and "  a:b". Fewer than three parts means fewer
							// than two colons, which is an error.
							String []tokenSub = str.split(":", 3);

							if (tokenSub != null && tokenSub.length > 2) {
								String strTitle = tokenSub[0].trim();
								String strIndex = tokenSub[1].trim();
								strTitle = hashMap.get(strTitle);
								if (strTitle == null) {
									mErrorCode = 4;
									return null;
								}
								if (strTitle.equals("_type")) {
									int type = Tive.toInt(strIndex);

									// Any type value other than the device type rejects the
									// record; isDeviceType records that at least one matching type
									// line was seen.
									if (type != TiveConstant.OBJECT_TYPE_DEVICE){
										mErrorCode = 4;
										return null;
									}
									else
										isDeviceType = true;
								}
							}
							else {
								mErrorCode = 4;
								return null;
							}
						}
						// A text without any type line is rejected even if every other line is
						// valid.
						if (isDeviceType == false) {
							mErrorCode = 4;
							return null;
						}
						// Second pass: every line has already passed the first pass, so the
						// hashMap lookup below cannot return null.
						for (int i=1; i<count; i++) {
							String str =  token[i];
							String []tokenSub = str.split(":", 3);
							if (tokenSub != null && tokenSub.length > 2) {
								String strTitle = tokenSub[0].trim();
								String strIndex = tokenSub[1].trim();
								String strValue = tokenSub[2].trim();
								strTitle = hashMap.get(strTitle);
								String tvalue = strValue;
								// Enumerated fields keep the number from the index part and drop
								// the display name that follows it.
								if (strTitle.equals("_type") || strTitle.equals("_brand") ||
										strTitle.equals("_model_type") || strTitle.equals("_model") ||
										strTitle.equals("_media")) {
									tvalue = strIndex;
								}
								else if (strTitle.equals("_userid") || strTitle.equals("_userpw")) {
									// Only a star in the index part triggers decryption; an
									// unstarred id or password is stored exactly as written.
									if (strIndex.equals("*")) {
										try {
											// If decryption throws, the record is rejected
											// as a bad line.
											tvalue = tiveCrypto.decrypt(strValue);
										}
										catch (Exception e) {
											mErrorCode = 4;
											return null;
										}
									}
								}
								// A label that appears twice is set twice, with the later line set
								// last.
								tiveData.set(strTitle, tvalue);
							}
							else {
								mErrorCode = 4;
								return null;
							}
						}
					}
					else
						mErrorCode = 3;
				}
				else
					mErrorCode = 3;
			}
			else
				mErrorCode = 2;
		}
		// Null unless both passes finished. When the header or line-count check failed, no record
		// was created.
		return tiveData;
	}
}
