/*
 * Custom LinearLayout holding a recorder option form with user ID, password and FPS fields. The
 * constructor inflates the layout and caches the child views. Callers then prefill the fields
 * through setDeviceInfo or initWithSet, call isValidEditText before reading getUserId, getUserPw
 * and getFps, and the show-password icon toggles masking of the password field. An empty required
 * field opens a TiveDialog, and its button callback moves focus back to that field. When the
 * distribution brand index is 2, the info text is shown or hidden and the ID row switches between
 * head and node backgrounds.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveRecorderOptionView extends LinearLayout implements View.OnClickListener,
		OnTiveDialogListener {

	// tive resource and contents
	private Context mContext = null;
	/**
	 * Dialog IDs are handed to TiveDialog and come back in onDialogButtonClick, which is how that
	 * callback knows which field to focus.
	 */
	private final int DIALOG_EMPTY_ID = 1;
	private final int DIALOG_EMPTY_PW = 2;

	// tive member
	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextFps = null;
	private ImageView mImageViewShowPW = null;
	private TextView mTextViewInfo = null;
	private RelativeLayout mRelativeLayoutID = null;

	/**
	 * This is the XML inflation constructor; initialize must run here because every field
	 * reference is looked up there.
	 */
	public TiveRecorderOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initialize();
	}

	/**
	 * Detaches every child inflated by initialize; the cached view fields are not cleared.
	 */
	public void release() {
		this.removeAllViews();		
	}

	public void init() {
	}

	/**
	 * A null argument leaves that field's current text unchanged, so initWithSet(null, "1234",
	 * null) replaces only the password.
	 */
	public void initWithSet(String id, String pw, String fps) {
		setId(id);
		setPw(pw);
		setFps(fps);
	}

	/**
	 * Only brandIndex and type decide the defaults. With distribution brand 2 the info text is
	 * first shown and the ID row gets the node background; a type 5 device in the second brand
	 * group then hides the text again and restores the head background.
	 */
	public void setDeviceInfo(int brandIndex, int type, int deviceSlot, int mediaSlot, boolean bDeviceAdd) {
		if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			if (mTextViewInfo != null) {
				mTextViewInfo.setVisibility(View.VISIBLE);
			}
			setNode(mRelativeLayoutID);
		}

		// For example, brandIndex 2 gets the axis ID and password, brandIndex 4 with type 5 gets
		// the DVR defaults, and brandIndex 3 reaches default and leaves all three fields
		// untouched.
		switch (brandIndex) {
		case 2:
			mEditTextId.setText(getResources().getString(R.string.text_camera_axis_defaultID));
			mEditTextPw.setText(getResources().getString(R.string.text_camera_axis_defaultPW));
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
			break;
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			// type 5 is the DVR device type
			if (type == 5) {
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
				if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
					if (mTextViewInfo != null) {
						mTextViewInfo.setVisibility(View.GONE);
					}
					setHead(mRelativeLayoutID);
				}
			} else {
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_defaultPW));
			}
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
			break;
		default:
			break;
		}
	}

	/**
	 * Only type 2 is checked; any other type returns true. The ID is tested before the password,
	 * so if both are empty only the empty-ID dialog appears.
	 */
	public boolean isValidEditText(int type) {
		boolean isValid = true;

		if (type == 2) {
			if (TiveUtil.isEmptyEditText(mContext, mEditTextId)) {
				showTiveDialog(DIALOG_EMPTY_ID);
				isValid = false;
			} else if (TiveUtil.isEmptyEditText(mContext, mEditTextPw)) {
				showTiveDialog(DIALOG_EMPTY_PW);
				isValid = false;
			}
		}

		return isValid;
	}

	public String getUserId() {
		return mEditTextId.getText().toString();
	}

	public String getUserPw() {
		return mEditTextPw.getText().toString();
	}

	public String getFps() {
		return mEditTextFps.getText().toString();
	}

	/**
	 * The layout must be inflated into this view before any findViewById call, or every lookup
	 * returns null.
	 */
	private void initialize() {
		final LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLayoutInflater.inflate(R.layout.manage_recorder_option, this, true);

		mEditTextId = (EditText) findViewById(R.id.recorder_option_edit_id);
		mEditTextPw = (EditText) findViewById(R.id.recorder_option_edit_pw);
		mEditTextFps = (EditText) findViewById(R.id.recorder_option_edit_fps);
		mImageViewShowPW = (ImageView) findViewById(R.id.recorder_option_checkbox_show_password);
		mImageViewShowPW = (ImageView) TiveUtil.setViewWithClickListener(this, this,
				R.id.recorder_option_checkbox_show_password);

		mTextViewInfo = (TextView) findViewById(R.id.recorder_option_head_text_info);
		mRelativeLayoutID = (RelativeLayout) findViewById(R.id.recorder_option_node_layout_id);
		// The title is a string resource ID chosen by TiveBranding.
		mTextViewInfo.setText(TiveBranding.getInstance().GetManageRecorderOptionTitleTextID());
		// Brand 2 starts with the info text hidden and the head background; setDeviceInfo may
		// switch both later.
		if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			mTextViewInfo.setVisibility(View.GONE);
			setHead(mRelativeLayoutID);
		}
	}

	private void setId(String id) {
		if (id != null)
			mEditTextId.setText(id);
	}

	private void setPw(String pw) {
		if (pw != null)
			mEditTextPw.setText(pw);
	}

	private void setFps(String fps) {
		if (fps != null)
			mEditTextFps.setText(fps);
	}

	/**
	 * setHead, setNode and setTail differ only in the drawable (list_1, list_2, list_3). Each
	 * reads the padding first because setting a background resource can replace the view's padding
	 * with the drawable's own padding.
	 */
	public void setHead(RelativeLayout li) {
		int pd_b = li.getPaddingBottom();
		int pd_l = li.getPaddingLeft();
		int pd_r = li.getPaddingRight();
		int pd_t = li.getPaddingTop();

		li.setBackgroundResource(R.drawable.list_1);
		// Restores the padding captured before the background change.
		li.setPadding(pd_l, pd_t, pd_r, pd_b);
	}

	public void setNode(RelativeLayout li) {
		int pd_b = li.getPaddingBottom();
		int pd_l = li.getPaddingLeft();
		int pd_r = li.getPaddingRight();
		int pd_t = li.getPaddingTop();

		li.setBackgroundResource(R.drawable.list_2);
		li.setPadding(pd_l, pd_t, pd_r, pd_b);
	}

	public void setTail(RelativeLayout li) {
		int pd_b = li.getPaddingBottom();
		int pd_l = li.getPaddingLeft();
		int pd_r = li.getPaddingRight();
		int pd_t = li.getPaddingTop();

		li.setBackgroundResource(R.drawable.list_3);
		li.setPadding(pd_l, pd_t, pd_r, pd_b);
	}

	/**
	 * The checked state is stored as a Boolean tag on the icon, so the icon image and the state
	 * are always set together.
	 */
	private void setChecked_ShowPW(boolean isCheck) {
		mImageViewShowPW.setBackgroundResource(isCheck ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(isCheck);
	}

	/**
	 * A missing tag (before the first click) counts as unchecked, so the first tap reveals the
	 * password.
	 */
	private boolean isChecked_ShowPW() {
		boolean isCheck = false;
		Boolean temp = (Boolean) mImageViewShowPW.getTag();
		if (temp != null) {
			isCheck = temp;
		}
		return isCheck;
	}

	/**
	 * An unknown ID returns before the button, listener and show call, so no dialog appears.
	 */
	private void showTiveDialog(int id) {
		TiveDialog dialog = new TiveDialog(mContext, id);
		dialog.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (id) {
		case DIALOG_EMPTY_ID:
			dialog.setMessage(getResources().getString(R.string.dialog_message_empty_id));
			break;
		case DIALOG_EMPTY_PW:
			dialog.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
			break;
		default:
			return;
		}

		dialog.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,
				getResources().getString(R.string.dialog_button_ok));
		dialog.setDialogListener(this);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_option_checkbox_show_password:
			// Checked means the password is visible: tapping re-applies
			// PasswordTransformationMethod to mask it, while the other branch sets a null
			// transformation to show plain text.
			if (isChecked_ShowPW()) {
				TiveLog.print("false");
				setChecked_ShowPW(false);
				mEditTextPw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				TiveLog.print("true");
				setChecked_ShowPW(true);
				mEditTextPw.setTransformationMethod(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonID) {
		switch (dialogID) {
		case DIALOG_EMPTY_ID:
			mEditTextId.requestFocus();
			break;
		case DIALOG_EMPTY_PW:
			mEditTextPw.requestFocus();
			break;
		default:

			break;
		}
		return false;
	}
}
