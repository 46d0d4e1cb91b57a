/*
 * Edits and stores a second server host and port, with its own preference keys, as a two-field
 * form view. Construction inflates the layout, reads the saved pair (or defaults) and puts it into
 * the fields. Callers validate with isValidEditText, which reports only the first empty field
 * through an OK dialog, and then call save to copy the field text into preferences. After release
 * the field references are null, so the getters and save must not be called.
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

public class TiveP2PServerSetupRendezvousView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {
	
	/**
	 * These ids travel through the dialog and return in onDialogButtonClick to pick which field
	 * gets focus.
	 */
	private final int DIALOG_EMPTY_ID = 11;
	private final int DIALOG_EMPTY_PW = 12;
	
	private Context mContext = null;
	private EditText mEditTextIP = null;
	private EditText mEditTextPort = null;
	
	/**
	 * These cache the values between loadPref or save and the preference write.
	 */
	private String mPrefp2pStrRSIP = null;
	private String mPrefp2pStrRSPort = null;
	
	public TiveP2PServerSetupRendezvousView(Context context, AttributeSet attrs) {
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
	 * A true result means both fields are non-empty. With the host empty, only the host dialog
	 * shows, even if the port is empty too.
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
	
	/**
	 * The preferences are written from the current field text, not from what was loaded, so an
	 * unvalidated empty string would be stored as is.
	 */
	public void save() {
		mPrefp2pStrRSIP = mEditTextIP.getText().toString();
		mPrefp2pStrRSPort = mEditTextPort.getText().toString();
		savePref();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_server_setup_rendezvous_server, this, true);
		
		mEditTextIP = (EditText) findViewById(R.id.p2p_server_setup_rendezvous_edit_ip_url);
		mEditTextPort = (EditText) findViewById(R.id.p2p_server_setup_rendezvous_edit_port);
		
		// This must follow the findViewById calls, since the loaded strings go straight into the
		// two fields.
		loadPref();	// default value
		mEditTextIP.setText(mPrefp2pStrRSIP);
		mEditTextPort.setText(mPrefp2pStrRSPort);
	}
	
	private void loadPref() {

		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		if (pref != null) {
			// Absent keys return these defaults. The port default differs from the one used by the
			// other server view.
			String p2pStrRSIP = pref.getString("P2P_STR_R_SERVER_IP", "203.0.113.10");
			String p2pStrRSPort = pref.getString("P2P_STR_R_SERVER_PORT", "20011");
			
			mPrefp2pStrRSIP = p2pStrRSIP;
			mPrefp2pStrRSPort = p2pStrRSPort;
		}
	}
	
	private void savePref() {

		// The same preferences file and MODE_PRIVATE as loadPref, so values saved here are the
		// ones loaded on the next construction.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("P2P_STR_R_SERVER_IP", mPrefp2pStrRSIP);
		editor.putString("P2P_STR_R_SERVER_PORT", mPrefp2pStrRSPort);
		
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
			// Any other id leaves without showing the dialog.
			default:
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
		// The dialog id shows which field was empty, so that field takes focus again.
		if (id == DIALOG_EMPTY_ID) {
			mEditTextIP.requestFocus();
		}
		else if (id == DIALOG_EMPTY_PW) {
			mEditTextPort.requestFocus();
		}
		
		return false;
	}
   
   
}
