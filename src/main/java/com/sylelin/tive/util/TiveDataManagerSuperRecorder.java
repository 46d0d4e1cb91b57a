/*
 * Turns one recorder record into a plain-text block and reads such a block back. It uses the same
 * layout as the camera manager but with recorder labels, type index 3, and extra enumerated fields
 * for address type, maximum channel and stream. makeData writes the shared header and one
 * label:index:  value line per field, and can encrypt the id and password, marking them with a
 * star; sendData hands the text to sendMail. parseClipboard passes clipboard text to parseText,
 * which validates all lines first and only then stores them. Failures return null with mErrorCode
 * set: 1 for no clipboard text, 2 for empty text, 3 for a missing header or field lines, 4 for any
 * bad line.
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

public class TiveDataManagerSuperRecorder extends TiveDataManagerSuper {
	public TiveDataManagerSuperRecorder(Activity activity) {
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

		int index = 0;
		
		String id      = tiveData.get("_userid");
		String pw      = tiveData.get("_userpw");
		
		// On any encryption failure, both credentials revert to plaintext and isCrypto turns
		// false. Their lines then get no star, and import reads them as plain values.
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
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(TIVEDATA_HEADER);

		// The literal 3 must equal TiveConstant.OBJECT_TYPE_RECORDER, since parseText accepts no
		// other type index.
		index = 3;
		sb.append("\n");
		sb.append(res.getString(R.string.text_object_type));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(res.getString(R.string.tab_recorder));
		
		// Each enumerated field writes label:number:  followed by the name getName returns from
		// its array; import keeps only the number.
		index = tiveData.getInt("_brand");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_brand));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_brand, index));

		index = tiveData.getInt("_model_type");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_model_type));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_model_type, index));
		
		index = tiveData.getInt("_model");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_model));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_model, index));
		
		index = tiveData.getInt("_media");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_media));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.device_media, index));

		// Address type, maximum channel and stream are recorder-only enumerated fields, each named
		// from its own recorder array.
		index = tiveData.getInt("_address_type");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_address));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.recorder_address, index));
		
		index = tiveData.getInt("_max_channel");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_max_channel));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.recorder_max_ch, index));
		
		index = tiveData.getInt("_stream");
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_stream));
		sb.append(":");
		sb.append(index);
		sb.append(":");
		sb.append("  ");
		sb.append(getName(R.array.recorder_stream, index));
		
		// Free-text fields leave the index empty. parseText keeps the trimmed text after the
		// second colon, so a URL containing a port colon stays intact.
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_url));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_url"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_port));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_port"));
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_name));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_name"));

		// "*" in the index field marks an encrypted value
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_id));
		sb.append(":");
		if (isCrypto == true)
			sb.append("*");
		sb.append(":");
		sb.append("  ");
		sb.append(id);
		
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_pw));
		sb.append(":");
		if (isCrypto == true)
			sb.append("*");
		sb.append(":");
		sb.append("  ");
		sb.append(pw);

		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_fps));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_fps"));
		
		
		// The web-port label carries the _extra_text value, and parseText maps the same label back
		// to _extra_text.
		sb.append("\n");
		sb.append(res.getString(R.string.text_recorder_web_port));
		sb.append(":");
		sb.append(":");
		sb.append("  ");
		sb.append(tiveData.get("_extra_text"));
		
		return sb;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public TiveData parseClipboard(Context context) {
		// No text on the clipboard means a null result with code 1; otherwise parseText decides
		// both the result and the code.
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
			// text must be non-null; an empty string gives code 2.
			if (text.length() > 0) {
				String [] token = text.split("\n");
				// Text with only the header, or with no line break at all, leaves one token and
				// gets code 3.
				if (token != null && token.length > 1) {
					if (token[0].equals(TIVEDATA_HEADER)) {
						TiveCrypto tiveCrypto = new TiveCrypto();
						tiveData = new TiveData();
						Resources res = mActivity.getResources();
						int count = token.length;
						// Reverse map from the labels, as the current string resources spell them,
						// to field keys. Parsing succeeds only when the text used exactly these
						// labels, which holds for text that makeData built with the same
						// resources.
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(res.getString(R.string.text_object_type), "_type");
						hashMap.put(res.getString(R.string.text_recorder_brand), "_brand");
						hashMap.put(res.getString(R.string.text_recorder_model_type), "_model_type");
						hashMap.put(res.getString(R.string.text_recorder_model), "_model");
						hashMap.put(res.getString(R.string.text_recorder_media), "_media");
						hashMap.put(res.getString(R.string.text_recorder_address), "_address_type");
						hashMap.put(res.getString(R.string.text_recorder_max_channel), "_max_channel");
						hashMap.put(res.getString(R.string.text_recorder_stream), "_stream");
						hashMap.put(res.getString(R.string.text_recorder_url), "_url");
						hashMap.put(res.getString(R.string.text_recorder_port), "_port");
						hashMap.put(res.getString(R.string.text_recorder_name), "_name");
						hashMap.put(res.getString(R.string.text_recorder_id), "_userid");
						hashMap.put(res.getString(R.string.text_recorder_pw), "_userpw");
						hashMap.put(res.getString(R.string.text_recorder_fps), "_fps");
						hashMap.put(res.getString(R.string.text_recorder_web_port), "_extra_text");
						// First pass: every line must have at least two colons and a known label,
						// and the type line must give the recorder type. The first failure returns
						// null with code 4 before any field is stored.
						boolean isDeviceType = false;
						for (int i=1; i<count; i++) {
							String str =  token[i];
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
									if (type != TiveConstant.OBJECT_TYPE_RECORDER){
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
						// Text with no type line at all is rejected here.
						if (isDeviceType == false) {
							mErrorCode = 4;
							return null;
						}
						// Second pass stores the fields; the first pass has guaranteed that each
						// line splits into three parts and has a known label.
						for (int i=1; i<count; i++) {
							String str =  token[i];
							String []tokenSub = str.split(":", 3);
							if (tokenSub != null && tokenSub.length > 2) {
								String strTitle = tokenSub[0].trim();
								String strIndex = tokenSub[1].trim();
								String strValue = tokenSub[2].trim();
								strTitle = hashMap.get(strTitle);
								String tvalue = strValue;
								// These eight enumerated keys store the number from the index
								// part; the display name after it is discarded.
								if (strTitle.equals("_type") || strTitle.equals("_brand") ||
										strTitle.equals("_model_type") || strTitle.equals("_model") ||
										strTitle.equals("_media") || strTitle.equals("_address_type") ||
										strTitle.equals("_max_channel") || strTitle.equals("_stream")) {
									tvalue = strIndex;
								}
								else if (strTitle.equals("_userid") || strTitle.equals("_userpw")) {
									// A star marks an encrypted credential; without it, the id or
									// password is stored as written.
									if (strIndex.equals("*")) {
										try {
											// If decryption throws, the whole record is rejected.
											tvalue = tiveCrypto.decrypt(strValue);
										}
										catch (Exception e) {
											mErrorCode = 4;
											return null;
										}
									}
								}
								// Fields are set in line order, so a repeated label ends up with
								// the value from its last line.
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
		// Null when the header or line-count check failed, since no record was created in that
		// case.
		return tiveData;
	}
}
