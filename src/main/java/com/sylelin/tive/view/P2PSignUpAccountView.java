/*
 * The owner calls isValidEditText on submit and, when it passes, reads the id and password through
 * the getters. A failed check opens a TiveDialog with one of the DIALOG_ ids; its OK comes back to
 * onDialogButtonClick, which focuses the field to fix. Clicks that reach onClick go to the owner's
 * OnTiveClickListener, and the show-password toggle first switches masking on both password
 * fields.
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

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

/**
 * Sign-up form of P2PSignUpActivity: id, password, confirm password and a show-password toggle
 * whose state is kept as a Boolean tag on its ImageView.
 */
public class P2PSignUpAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/**
	 * Dialog ids given to TiveDialog and compared in onDialogButtonClick; they only need to differ
	 * within this view.
	 */
	private final int DIALOG_EMPTY_ID = 11;
	private final int DIALOG_EMPTY_PW = 12;
	private final int DIALOG_EMPTY_CONFIRM_PW = 13;
	private final int DIALOG_NOT_MATCH_PW = 14;

	private Context mContext = null;

	private OnTiveClickListener mListener = null;
	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextConfirmPw = null;
	private ImageView mImageViewShowPW = null;

	public P2PSignUpAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Every field reference is set here, so the getters need the constructor to have finished.
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	public String getEditTextId() {
		return mEditTextId.getText().toString();
	}

	public String getEditTextPw() {
		return mEditTextPw.getText().toString();
	}

	/**
	 * Checks id, password, confirmation, then that both passwords are the same; shows the dialog of
	 * the first failure only.
	 */
	public boolean isValidEditText() {

		boolean isValid = false;

		// Checks stop at the first failure, so at most one dialog opens per call.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextId)) {
			showTiveDialog(DIALOG_EMPTY_ID);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextPw)) {
			showTiveDialog(DIALOG_EMPTY_PW);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw)) {
			showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
		}
		else if (!getEditTextPw().equals(mEditTextConfirmPw.getText().toString())) {
			// Exact comparison, case and spaces included; reached only when all three fields are
			// filled.
			showTiveDialog(DIALOG_NOT_MATCH_PW);
		}
		else {
			isValid = true;
		}

		return isValid;
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById below searches them.
		inflater.inflate(R.layout.p2p_signup_account, this, true);

		mEditTextId = (EditText) findViewById(R.id.p2p_signup_account_edit_id);
		mEditTextPw = (EditText) findViewById(R.id.p2p_signup_account_edit_pw);
		mEditTextConfirmPw = (EditText) findViewById(R.id.p2p_signup_account_edit_confirm_pw);
		mImageViewShowPW = (ImageView) findViewById(R.id.p2p_signup_account_checkbox_show_pw);

		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_signup_account_checkbox_show_pw);

		// Starts unchecked; clickShowPW uses the state toggleChecked returns to pick the
		// transformation.
		TiveUtil.setChecked(mImageViewShowPW, false);
	}

	private void clickShowPW() {
		// The id field is never masked; only the two password fields switch.
		boolean show = TiveUtil.toggleChecked(mImageViewShowPW);

		// A null transformation shows the text as typed; the password method masks it again.
		mEditTextPw.setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
		mEditTextConfirmPw.setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
	}

	private void showTiveDialog(int id) {

		TiveDialog dlg = new TiveDialog(mContext, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (id) {
			case DIALOG_EMPTY_ID:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
				break;
			case DIALOG_EMPTY_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
				break;
			case DIALOG_EMPTY_CONFIRM_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
				break;
			case DIALOG_NOT_MATCH_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
				break;
			default:
				// An unknown id returns before show(), so no dialog appears.
				return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		// This view handles OK so focus can return to the field at fault.
		dlg.setDialogListener(this);

		dlg.show();
	}

	@Override
	public void onClick(View v) {

		// The toggle's click is also forwarded below, so the owner sees it as well.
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
		if (id == DIALOG_EMPTY_ID) {
			mEditTextId.requestFocus();
		}
		else if (id == DIALOG_EMPTY_PW) {
			mEditTextPw.requestFocus();
		}
		else if (id == DIALOG_EMPTY_CONFIRM_PW || id == DIALOG_NOT_MATCH_PW) {
			mEditTextConfirmPw.requestFocus();
		}

		// Returns false for every id and button.
		return false;
	}
}
