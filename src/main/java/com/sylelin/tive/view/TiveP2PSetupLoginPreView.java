/*
 * Collects a login id and password, plus a show-password toggle and a keep-me-logged-in toggle,
 * inside an inflated form. The two toggles are ImageViews whose checked state lives in each view's
 * tag as a Boolean, with the background drawable switched to match. Construction inflates the
 * layout, caches the child views, wires their clicks to onClick and seeds keep-me from
 * preferences. The id and password are not loaded here; a host fills them through the setters.
 * Validation uses the same first-empty-field dialog flow as the server forms. Every click is
 * forwarded to an optional outside listener after local handling.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveP2PSetupLoginPreView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {
	
	/**
	 * These are passed to the dialog and matched in onDialogButtonClick to choose the field that
	 * regains focus.
	 */
	private final int DIALOG_EMPTY_ID = 11;
	private final int DIALOG_EMPTY_PW = 12;
	
	private Context mContext = null;
	
	/**
	 * May stay null, in which case clicks are handled only locally.
	 */
	private OnTiveClickListener mListener = null;
	private EditText mLoginEditTextId = null;
	private EditText mLoginEditTextPw = null;
	private ImageView mLoginImageViewShowPW = null;
	private ImageView mLoginImageViewKeepme = null;
	private RelativeLayout mAccountLayoutSignUP = null;
	private RelativeLayout mP2PSeverSetup = null;


	public TiveP2PSetupLoginPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initialize();
	}

	/**
	 * This nulls the cached views, so every setter, getter and isValidEditText called afterwards
	 * throws a NullPointerException.
	 */
	public void release() {
		removeAllViews();
		
		mLoginEditTextId = null;
		mLoginEditTextPw = null;
		mLoginImageViewShowPW = null;
		mLoginImageViewKeepme = null;
		mAccountLayoutSignUP = null;
		mP2PSeverSetup = null;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}
	
	public void setLoginID(String strID) {
		mLoginEditTextId.setText(strID);
	}
	public void setLoginPW(String strPW) {
		mLoginEditTextPw.setText(strPW);
	}
	/**
	 * The toggle's image and tag are updated, but nothing is written to preferences.
	 */
	public void setLoginKeepMeLoggedIn(boolean bKeepMe) {
		setChecked_Keepme(bKeepMe);
	}
	
	public String getEditTextId() {
		return mLoginEditTextId.getText().toString();
	}
	
	public String getEditTextPw() {
		return mLoginEditTextPw.getText().toString();
	}
	
	/**
	 * Reads the tag-backed state, so it reflects the last setter call or tap.
	 */
	public boolean getImageViewKeepme() {
		return isChecked_Keepme();
	}
	
	/**
	 * The id is checked before the password, so only the first empty field gets a dialog. For
	 * example, an empty id with an empty password shows only the id message.
	 */
	public boolean isValidEditText() {

		boolean isValid = false;
		
		if (TiveUtil.isEmptyEditText(mContext, mLoginEditTextId)) {
			showTiveDialog(DIALOG_EMPTY_ID);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mLoginEditTextPw)) {
			showTiveDialog(DIALOG_EMPTY_PW);
		}
		else {
			isValid = true;
		}
		
		return isValid;
	}
	
	/**
	 * The findViewById results are kept so onClick can compare view references. The inflate must
	 * come first or the lookups return null.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_setup_login_pre, this, true);
        
        mLoginEditTextId = (EditText) findViewById(R.id.p2p_setup_login_pre_login_edit_id);
        mLoginEditTextPw = (EditText) findViewById(R.id.p2p_setup_login_pre_login_edit_pw);
        mLoginImageViewShowPW = (ImageView) findViewById(R.id.p2p_setup_login_pre_login_checkbox_show_pw);
        mLoginImageViewKeepme = (ImageView) findViewById(R.id.p2p_setup_login_pre_login_checkbox_keepme);
        mAccountLayoutSignUP = (RelativeLayout) findViewById(R.id.p2p_setup_login_pre_account_layout_sign_up);
        mP2PSeverSetup = (RelativeLayout) findViewById(R.id.p2p_setup_login_pre_p2p_server_layout_setup);

        // set listener
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_pre_login_checkbox_show_pw);
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_pre_login_checkbox_keepme);
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_pre_account_layout_sign_up);
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_setup_login_pre_p2p_server_layout_setup);
        
		// This runs after the keep-me view is cached, because setChecked_Keepme writes to it.
		loadPref();	// default value
	}
	
	private void loadPref() {

		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);

		// read only pref of account "P2P_BOOL_KEEPME_LOGGED_IN"
		boolean p2pBooleanKeepMeLoggedIn = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
		setChecked_Keepme(p2pBooleanKeepMeLoggedIn);
	}
	
	private void setChecked_ShowPW(boolean checked) {

		mLoginImageViewShowPW.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
        // The tag is the single source of truth for the checkbox state. The drawable only mirrors
        // it.
        mLoginImageViewShowPW.setTag(Boolean.valueOf(checked));
	}
	
	private boolean isChecked_ShowPW() {
		Boolean checked = (Boolean) mLoginImageViewShowPW.getTag();	// cast : Object -> Boolean	
		// A view whose tag was never set reads as unchecked. The show-password toggle starts that
		// way, because nothing sets it during initialize.
		return checked == null ? false : checked.booleanValue();	// cast : Boolean -> boolean
	}
	
	private void setChecked_Keepme(boolean checked) {

		mLoginImageViewKeepme.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
        mLoginImageViewKeepme.setTag(Boolean.valueOf(checked));
	}
	
	private boolean isChecked_Keepme() {
		Boolean checked = (Boolean) mLoginImageViewKeepme.getTag();	// cast : Object -> Boolean
		return checked == null ? false : checked.booleanValue();	// cast : Boolean -> boolean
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
			// Ids other than the two known ones leave without showing a dialog.
			default:
				return;
		}
		
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		
		dlg.show();
	}
	
	private void clickShowPW() {
		
		// Checked means the text is currently visible. Unchecking restores the masking
		// transformation, while checking clears it with null so the password shows as plain text.
		if (isChecked_ShowPW()) {
			TiveLog.print("false");
			setChecked_ShowPW(false);
			
			mLoginEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		else {
			TiveLog.print("true");
			setChecked_ShowPW(true);
			
			mLoginEditTextPw.setTransformationMethod(null);
		}
	}
	
	private void clickKeepme() {
		
		// This flips the tag-backed state: a tap on a checked box clears it, and a tap on a
		// cleared box sets it.
		if (isChecked_Keepme()) {
			TiveLog.print("false");
			setChecked_Keepme(false);
		}
		else {
			TiveLog.print("true");
			setChecked_Keepme(true);
		}
	}

	private void clickSingUp() {
		
	}

	private void clickP2PSeverSetup() {
		
	}
	
	@Override
	public void onClick(View v) {

		TiveLog.print("IntroActivity::onClick");
		
		// Views are matched by reference against the cached fields. A click from an unmatched view
		// skips every branch but is still forwarded.
		if (v == mLoginImageViewShowPW) {
			TiveLog.print("mLoginImageViewShowPW");
			clickShowPW();
		}
		else if (v == mLoginImageViewKeepme) {
			TiveLog.print("mLoginImageViewKeepme");
			clickKeepme();
		}
		else if (v == mAccountLayoutSignUP) {
			TiveLog.print("mAccountLayoutSignUP");
			clickSingUp();
		}
		else if (v == mP2PSeverSetup) {
			TiveLog.print("mP2PSeverSetup");
			clickP2PSeverSetup();
		}
		
		// The listener receives the clicked view's id and -1 after any local toggle has been
		// applied, so it can read the updated state.
		if (mListener != null) {
			mListener.onTiveClick(v.getId(), -1);
		}
	}

	@Override
	public boolean onDialogButtonClick(int id, int button) {
		// Returns focus to the field that was found empty.
		if (id == DIALOG_EMPTY_ID) {
			mLoginEditTextId.requestFocus();
		}
		else if (id == DIALOG_EMPTY_PW) {
			mLoginEditTextPw.requestFocus();
		}
		
		return false;
	}
   
   
}
