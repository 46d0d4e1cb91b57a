/*
 * The owner chooses add or edit mode with setEnableEditTextKey, fills the fields when editing, and
 * calls isValidEditText before reading the values back. A failed check opens a TiveDialog with one
 * of the DIALOG_ ids; its OK comes back to onDialogButtonClick, which focuses the empty field.
 * mIsEnableKey ties validation to the mode, so the hidden key password is required only when
 * adding.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

/**
 * Device form of P2PManageDeviceActivity: name, key (the device id known to the P2P cloud) and the
 * device's password. The key and its password are only entered when adding; editing renames a
 * device whose key is fixed.
 */
public class P2PManageDeviceDeviceInfoView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/** The key password field has no id of its own in R; the layout tags it with this. */
	private static final String TAG_EDIT_KEY_PW = "p2p_manage_device_device_info_edit_key_pw";
	/**
	 * The row holding the key password, also found by tag; its visibility is what
	 * setEnableEditTextKey switches.
	 */
	private static final String TAG_LAYOUT_KEY_PW = "p2p_manage_device_device_info_layout_key_pw";

	/**
	 * Dialog ids shown here and compared in onDialogButtonClick to choose the field to focus.
	 */
	private final int DIALOG_EMPTY_NAME = 11;
	private final int DIALOG_EMPTY_KEY = 12;
	private final int DIALOG_EMPTY_KEY_PW = 13;

	private Context mContext = null;

	private OnTiveClickListener mListener = null;
	private EditText mEditTextName = null;
	private EditText mEditTextKey = null;
	private EditText mEditTextKeyPW = null;
	private View mLayoutKeyPW = null;

	/**
	 * True until setEnableEditTextKey(false); isValidEditText reads it to decide whether an empty
	 * key password blocks the form.
	 */
	private boolean mIsEnableKey = true;

	public P2PManageDeviceDeviceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * false locks the key (edit mode) and hides the key password, which only adding sends.
	 */
	public void setEnableEditTextKey(boolean enable) {
		mIsEnableKey = enable;

		// Clearing both focus flags as well keeps a locked key field from taking focus by touch or
		// keyboard.
		mEditTextKey.setEnabled(enable);
		mEditTextKey.setFocusable(enable);
		mEditTextKey.setFocusableInTouchMode(enable);

		// GONE, not INVISIBLE, so the hidden row takes no space in the form.
		mLayoutKeyPW.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setEditTextName(String name) {
		mEditTextName.setText(name);
	}

	public void setEditTextKey(String key) {
		mEditTextKey.setText(key);
	}

	public String getEditTextName() {
		return mEditTextName.getText().toString();
	}

	public String getEditTextKey() {
		return mEditTextKey.getText().toString();
	}

	public String getEditTextKeyPW() {
		return mEditTextKeyPW.getText().toString();
	}

	/**
	 * Name, then key, then (adding only) key password; only the first empty field's dialog shows.
	 */
	public boolean isValidEditText() {

		boolean isValid = false;

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextKey)) {
			showTiveDialog(DIALOG_EMPTY_KEY);
		}
		else if (mIsEnableKey && TiveUtil.isEmptyEditText(mContext, mEditTextKeyPW)) {
			showTiveDialog(DIALOG_EMPTY_KEY_PW);
		}
		else {
			isValid = true;
		}

		return isValid;
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.p2p_manage_device_device_info, this, true);

		mEditTextName = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_name);
		mEditTextKey = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_key);
		// Searched among the views just inflated into this layout.
		mEditTextKeyPW = (EditText) findViewWithTag(TAG_EDIT_KEY_PW);
		mLayoutKeyPW = findViewWithTag(TAG_LAYOUT_KEY_PW);
	}

	private void showTiveDialog(int id) {

		TiveDialog dlg = new TiveDialog(mContext, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (id) {
			case DIALOG_EMPTY_NAME:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
				break;
			case DIALOG_EMPTY_KEY:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_key));
				break;
			case DIALOG_EMPTY_KEY_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
				break;
			default:
				// An unknown id returns before show(), so no dialog appears.
				return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		// This view receives the OK press so it can focus the empty field.
		dlg.setDialogListener(this);

		dlg.show();
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Forwards the clicked view's id with -1 as the second argument.
			mListener.onTiveClick(v.getId(), -1);
		}
	}

	@Override
	public boolean onDialogButtonClick(int id, int button) {
		// Each empty-field dialog sends focus back to its own field.
		if (id == DIALOG_EMPTY_NAME) {
			mEditTextName.requestFocus();
		}
		else if (id == DIALOG_EMPTY_KEY) {
			mEditTextKey.requestFocus();
		}
		else if (id == DIALOG_EMPTY_KEY_PW) {
			mEditTextKeyPW.requestFocus();
		}

		// Returns false for every id and button.
		return false;
	}
}
