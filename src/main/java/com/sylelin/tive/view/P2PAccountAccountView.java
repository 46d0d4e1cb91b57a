/*
 * After inflation the owner passes in the id and stored password, then calls isValidEditText on
 * submit. A failed check opens a TiveDialog tagged with one of the DIALOG_ ids, and its OK button
 * comes back to onDialogButtonClick, which focuses the field at fault. Clicks that reach onClick
 * go on to the owner's OnTiveClickListener; the show-password toggle also flips masking first.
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
import android.widget.TextView;

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

/**
 * Change-password form of P2PAccountActivity: the logged-in id, the current password, the new
 * password twice and a show-password toggle. The stored password given by setLoginPW is what the
 * current password must match.
 */
public class P2PAccountAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/**
	 * Dialog ids given to TiveDialog and compared in onDialogButtonClick; they only need to be
	 * distinct within this view.
	 */
	private final int DIALOG_EMPTY_CURRENT_PW = 11;
	private final int DIALOG_EMPTY_NEW_PW = 12;
	private final int DIALOG_EMPTY_CONFIRM_PW = 13;
	private final int DIALOG_NOT_MATCH_CURRENT_PW = 14;
	private final int DIALOG_NOT_MATCH_NEW_PW = 15;

	private Context mContext = null;

	private OnTiveClickListener mListener = null;
	private TextView mTextViewId = null;
	private EditText mEditTextCurrentPw = null;
	private EditText mEditTextNewPw = null;
	private EditText mEditTextConfirmPw = null;
	private ImageView mImageViewShowPW = null;

	/**
	 * Null until setLoginPW is called; a String never equals null, so until then every current
	 * password entered fails the match check.
	 */
	private String mLoginPW = null;

	public P2PAccountAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Every field below is looked up here, so the setters and getters work only once the
		// constructor has returned.
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	public void setLoginID(String strID) {
		mTextViewId.setText(strID);
	}

	/**
	 * Kept for the check of the current password; the field itself stays empty.
	 */
	public void setLoginPW(String strPW) {
		mLoginPW = strPW;
	}

	public String getEditTextCurrentPw() {
		return mEditTextCurrentPw.getText().toString();
	}

	public String getEditTextNewPw() {
		return mEditTextNewPw.getText().toString();
	}

	/**
	 * Checks in order and shows the dialog of the first failure only: the three fields filled, the
	 * current password equal to the stored one, the new password equal to its confirmation.
	 */
	public boolean isValidEditText() {

		boolean isValid = false;

		if (TiveUtil.isEmptyEditText(mContext, mEditTextCurrentPw)) {
			showTiveDialog(DIALOG_EMPTY_CURRENT_PW);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextNewPw)) {
			showTiveDialog(DIALOG_EMPTY_NEW_PW);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw)) {
			showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
		}
		else if (!getEditTextCurrentPw().equals(mLoginPW)) {
			showTiveDialog(DIALOG_NOT_MATCH_CURRENT_PW);
		}
		else if (!getEditTextNewPw().equals(mEditTextConfirmPw.getText().toString())) {
			showTiveDialog(DIALOG_NOT_MATCH_NEW_PW);
		}
		else {
			isValid = true;
		}

		return isValid;
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this LinearLayout and
		// findViewById below searches them.
		inflater.inflate(R.layout.p2p_account_account, this, true);

		mTextViewId = (TextView) findViewById(R.id.p2p_account_account_text_id);
		mEditTextCurrentPw = (EditText) findViewById(R.id.p2p_account_account_edit_current_pw);
		mEditTextNewPw = (EditText) findViewById(R.id.p2p_account_account_edit_new_pw);
		mEditTextConfirmPw = (EditText) findViewById(R.id.p2p_account_account_edit_confirm_pw);
		mImageViewShowPW = (ImageView) findViewById(R.id.p2p_account_account_checkbox_show_pw);

		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_account_account_checkbox_show_pw);

		// Starts unchecked; clickShowPW reads the state that toggleChecked returns to decide
		// between showing and masking.
		TiveUtil.setChecked(mImageViewShowPW, false);
	}

	private void clickShowPW() {
		boolean show = TiveUtil.toggleChecked(mImageViewShowPW);

		// One method for all three fields keeps them in step; a null method shows the text
		// unmasked.
		PasswordTransformationMethod method = show ? null : PasswordTransformationMethod.getInstance();
		mEditTextCurrentPw.setTransformationMethod(method);
		mEditTextNewPw.setTransformationMethod(method);
		mEditTextConfirmPw.setTransformationMethod(method);
	}

	private void showTiveDialog(int id) {

		TiveDialog dlg = new TiveDialog(mContext, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (id) {
			case DIALOG_EMPTY_CURRENT_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_current_pw));
				break;
			case DIALOG_EMPTY_NEW_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_new_pw));
				break;
			case DIALOG_EMPTY_CONFIRM_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
				break;
			case DIALOG_NOT_MATCH_CURRENT_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
				break;
			case DIALOG_NOT_MATCH_NEW_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_new_pw));
				break;
			default:
				// An unknown id returns before show(), so no dialog appears.
				return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		// This view handles the OK press, so focus can move to the field at fault.
		dlg.setDialogListener(this);

		dlg.show();
	}

	@Override
	public void onClick(View v) {

		// The toggle's click is still forwarded below, so the owner sees it too.
		if (v == mImageViewShowPW) {
			TiveLog.print("mImageViewShowPW");
			clickShowPW();
		}

		if (mListener != null) {
			// The second argument is always -1 for clicks from this view.
			mListener.onTiveClick(v.getId(), -1);
		}
	}

	@Override
	public boolean onDialogButtonClick(int id, int button) {
		// Both failures about the current password send focus back to it; both about the
		// confirmation, to the confirm field.
		if (id == DIALOG_EMPTY_CURRENT_PW || id == DIALOG_NOT_MATCH_CURRENT_PW) {
			mEditTextCurrentPw.requestFocus();
		}
		else if (id == DIALOG_EMPTY_NEW_PW) {
			mEditTextNewPw.requestFocus();
		}
		else if (id == DIALOG_EMPTY_CONFIRM_PW || id == DIALOG_NOT_MATCH_NEW_PW) {
			mEditTextConfirmPw.requestFocus();
		}

		// Returns false for every id and button; what TiveDialog does with that is decided there.
		return false;
	}
}
