/*
 * Edits and stores a server host and port as a two-field form view. On construction it inflates
 * its layout, loads the stored values (or built-in defaults) and shows them in the two fields. A
 * host is expected to call isValidEditText before save. Validation stops at the first empty field
 * and shows an OK dialog, whose button callback moves focus back to that field. release drops the
 * children and the field references, after which the getters and save throw a
 * NullPointerException.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveP2PServerSetupManagerView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {
	
	/**
	 * Dialog ids are handed to the dialog and come back in onDialogButtonClick, so the two must
	 * differ. The PW id is used for the port field.
	 */
	private final int DIALOG_EMPTY_ID = 11;
	private final int DIALOG_EMPTY_PW = 12;
	
	private Context mContext = null;
	private EditText mEditTextIP = null;
	private EditText mEditTextPort = null;
	
	/**
	 * These hold the last loaded or saved values. save copies the fields into them before writing
	 * them out.
	 */
	private String mPrefp2pStrMSIP = null;
	private String mPrefp2pStrMSPort = null;
	
	public TiveP2PServerSetupManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void release() {
		removeAllViews();
		mEditTextIP = null;
		mEditTextPort = null;
	}
	
	public String getEditTextIP() {
		return mEditTextIP.getText().toString();
	}

	public String getEditTextPort() {
		return mEditTextPort.getText().toString();
	}
	
	/**
	 * The host field is checked before the port field, so at most one dialog appears per call. For
	 * example, a filled host with a blank port returns false and shows the port message.
	 */
	public boolean isValidEditText() {

		boolean isValid = false;
		
		if (TiveUtil.isEmptyEditText(mContext, mEditTextIP)) {
			showTiveDialog(DIALOG_EMPTY_ID);
		}
		else if (TiveUtil.isEmptyEditText(mContext, mEditTextPort)) {
			showTiveDialog(DIALOG_EMPTY_PW);
		}
		else {
			isValid = true;
		}
		
		return isValid;
	}
	
	public void save() {
		mPrefp2pStrMSIP = mEditTextIP.getText().toString();
		mPrefp2pStrMSPort = mEditTextPort.getText().toString();
		savePref();
	}
	
	/**
	 * The lookups must follow the inflate, because findViewById searches this view's newly added
	 * children. Loading the preferences before setText is what fills the fields.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_server_setup_manager_server, this, true);
		
		mEditTextIP = (EditText) findViewById(R.id.p2p_server_setup_manager_edit_ip_url);
		mEditTextPort = (EditText) findViewById(R.id.p2p_server_setup_manager_edit_port);
		
		loadPref();	// default value
		mEditTextIP.setText(mPrefp2pStrMSIP);
		mEditTextPort.setText(mPrefp2pStrMSPort);
	}
	
	private void loadPref() {

		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		if (pref != null) {
			// Missing keys fall back to these built-in values, so a first run shows them instead
			// of blank fields.
			String p2pStrMSIP = pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
			String p2pStrMSPort = pref.getString("P2P_STR_M_SERVER_PORT", "20001");
			
			mPrefp2pStrMSIP = p2pStrMSIP;
			mPrefp2pStrMSPort = p2pStrMSPort;
		}
	}
	
	private void savePref() {

		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("P2P_STR_M_SERVER_IP", mPrefp2pStrMSIP);
		editor.putString("P2P_STR_M_SERVER_PORT", mPrefp2pStrMSPort);
		
		// commit writes synchronously, so code reading the preferences right after save sees the
		// new values.
		editor.commit();
	}
	
	private void showTiveDialog(int id) {

		TiveDialog dlg = new TiveDialog(mContext, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		switch (id) {
			case DIALOG_EMPTY_ID:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
				break;
			case DIALOG_EMPTY_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
				break;
			default:
				// An unknown id returns before show, so no dialog appears.
				return;
		}
		
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		
		dlg.show();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onDialogButtonClick(int id, int button) {
		// Focus goes back to whichever field was reported empty.
		if (id == DIALOG_EMPTY_ID) {
			mEditTextIP.requestFocus();
		}
		else if (id == DIALOG_EMPTY_PW) {
			mEditTextPort.requestFocus();
		}
		
		return false;
	}
   
   
}
