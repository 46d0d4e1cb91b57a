/*
 * Runs the settings screen. Import, export and P2P setup entries open their own activities, and a
 * check view turns an app password on or off. The password state lives in the "prefTive" shared
 * preferences, in two fields, and in the tag on mPWEnableView. Enabling chains two dialogs, new
 * and then confirm. Disabling and changing first ask for the current password, and change then
 * reuses the new-and-confirm chain. Each confirmed enable or disable writes the preferences at
 * once.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.intro.setup.ExportActivity;
import com.sylelin.tive.activity.intro.setup.ImportActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TivePasswordDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

public class SetupActivity extends Activity implements View.OnClickListener {
	
	/**
	 * mPWEnableView holds the on/off state in its tag. mPWChangeView is enabled only while that
	 * state is on.
	 */
	private View				mPWEnableView;
	private View                mPWChangeView;
	
	private TiveNavigationBar	mNavigationBar;
	
	/**
	 * These dialogs are built once in initPasswordDialog. Their listeners show one another through
	 * these fields, so all of them must exist before any is shown.
	 */
	private TivePasswordDialog mPWEnable_1_New;
	private TivePasswordDialog mPWEnable_2_Confirm;
	
	private TivePasswordDialog mPWDisable_1_Enter;
	private TivePasswordDialog mPWChange_1_Enter;
	/**
	 * mStrCurrentPassword is the stored password, loaded in onCreate and replaced after a
	 * confirmed entry. mStrNewPassword holds the first entry until the confirm dialog compares
	 * against it.
	 */
	private String mStrCurrentPassword;
	private String mStrNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("SetupActivity::onCreate");
		
		setContentView(R.layout.setup);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.setup_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(new OnTiveNaviListener() {
			@Override
			public boolean onNaviButtonClick(int buttonType) {
				// 1: left (back) button
				if (1 == buttonType) {
					finish();
				}
				return false;
			}
		});
		
        // Each call registers this activity as the click listener for the view, and onClick then
        // routes by view id. The returned view is kept for the password rows below.
        TiveUtil.setViewWithClickListener(this, this, R.id.import_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.export_selector);
		TiveUtil.setViewWithClickListener(this, this, R.id.setup_layout_p2p_setup);

		// When the brand turns P2P off, the whole P2P section is hidden, so its setup entry cannot
		// be clicked.
		if(!TiveBranding.getInstance().GetEnableP2P())
			findViewById(R.id.setup_layout_p2p).setVisibility(View.GONE);
        
		mPWEnableView = TiveUtil.setViewWithClickListener(this, this, R.id.password_check_enable);
		mPWChangeView = TiveUtil.setViewWithClickListener(this, this, R.id.password_selector_change);
		
		boolean isPassword = readPasswordPreferences();
        // setChecked both draws the stored state and puts it in the tag that isChecked reads
        // later.
        setChecked(isPassword);
        
        initPasswordDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("SetupActivity::onDestroy");
		
		if (mNavigationBar != null)
		{
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("SetupActivity::onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("SetupActivity::onResume");
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("SetupActivity::onClick");
		Intent intent;
		
		int viewId = v.getId();
		switch (viewId)
		{
		case R.id.import_selector:
			intent = new Intent(this, ImportActivity.class);
			this.startActivity(intent);
			break;
		case R.id.export_selector:
			intent = new Intent(this, ExportActivity.class);
			this.startActivity(intent);
			break;
		case R.id.password_check_enable:
			// The tag decides the flow. When the password is on, the current password must be
			// entered to turn it off; when it is off, a new password is requested.
			if (isChecked()) {
				mPWDisable_1_Enter.show();
			} else {
				mPWEnable_1_New.show();
			}
			break;
		case R.id.password_selector_change:
			// The change view is disabled while the password is off, so this path is reached only
			// with a password enabled.
			mPWChange_1_Enter.show();
			break;
		case R.id.setup_layout_p2p_setup:			
			clickP2PSetup();
			break;
		default:
			break;
		}
	}

	private void clickP2PSetup() {		
		Intent intent = new Intent(this, P2PSetupLoginActivity.class);
		this.startActivity(intent);
	}

	private void setChecked(boolean checked) {
		mPWEnableView.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		// The tag is boxed to a Boolean, which is the type isChecked casts it back to.
		mPWEnableView.setTag(checked);
		
		if(checked)
		{
			mPWChangeView.setBackgroundResource(R.drawable.selector_list_3);
			mPWChangeView.setEnabled(true);
		}
		else
		{
			mPWChangeView.setBackgroundResource(R.drawable.list_tap_3);
			mPWChangeView.setEnabled(false);
		}
		
		
	}
	
	private boolean isChecked() {
		Boolean checked = (Boolean) mPWEnableView.getTag();
		// A missing tag counts as off.
		return checked == null ? false : checked;
	}
	
	private void showErrorDialog() {
		TiveDialog dlg = new TiveDialog(this);
		dlg.setTitle(getResources().getString(R.string.dialog_pw_title_error));
		dlg.setMessage(getResources().getString(R.string.dialog_pw_message_wrong));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		// The listener does nothing. The error dialog only informs, and the flow that led to it
		// stops there.
		dlg.setDialogListener(new OnTiveDialogListener() {
			@Override
			public boolean onDialogButtonClick(int dialogID, int buttonType) {
				return false;
			}
		});
		dlg.show();
	}
	
	private void initPasswordDialog() {
		mPWEnable_1_New = new TivePasswordDialog(this);
		mPWEnable_1_New.setTitle(getResources().getString(R.string.dialog_pw_title_new));
		mPWEnable_1_New.setButton(TivePasswordDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		mPWEnable_1_New.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		mPWEnable_1_New.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			@Override
			public boolean onButtonClick(int type, String password) {
				if (type == TivePasswordDialog.BUTTON_TYPE_POSITIVE) {
					// An empty entry is refused, and anything else is held for the confirm step.
					// Example: entering "ab" stores it; confirming "ab" turns the password on,
					// while confirming "abc" shows the error and saves nothing.
					if (password.length() > 0) {
						mStrNewPassword = password;
						mPWEnable_2_Confirm.show();
					} else {
						showErrorDialog();
					}
				}
				return false;
			}
		});
		
		mPWEnable_2_Confirm = new TivePasswordDialog(this);
		mPWEnable_2_Confirm.setTitle(getResources().getString(R.string.dialog_pw_title_confirm));
		mPWEnable_2_Confirm.setButton(TivePasswordDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		mPWEnable_2_Confirm.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		mPWEnable_2_Confirm.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			@Override
			public boolean onButtonClick(int type, String password) {
				if (type == TivePasswordDialog.BUTTON_TYPE_POSITIVE) {
					// The field is assigned before savePreferencePW, because that method writes
					// mStrCurrentPassword. This order keeps the view, the fields and the
					// preferences in step.
					if (password.equals(mStrNewPassword)) {
						setChecked(true);
						mStrCurrentPassword = password;
						savePreferencePW(true);
						
					} else {
						showErrorDialog();
					}
				}
				return false;
			}
		});
		
		mPWDisable_1_Enter = new TivePasswordDialog(this);
		mPWDisable_1_Enter.setTitle(getResources().getString(R.string.dialog_pw_title_enter));
		mPWDisable_1_Enter.setButton(TivePasswordDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		mPWDisable_1_Enter.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		mPWDisable_1_Enter.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			@Override
			public boolean onButtonClick(int type, String password) {
				if (type == TivePasswordDialog.BUTTON_TYPE_POSITIVE) {
					if (mStrCurrentPassword.equals(password)) {
						// Turning the password off updates the view and then saves with the stored
						// password cleared.
						setChecked(false);
						savePreferencePW(false);
					} else {
						showErrorDialog();
					}
				}
				return false;
			}
		});
		
		mPWChange_1_Enter = new TivePasswordDialog(this);
		mPWChange_1_Enter.setTitle(getResources().getString(R.string.dialog_pw_title_enter));
		mPWChange_1_Enter.setButton(TivePasswordDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		mPWChange_1_Enter.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		mPWChange_1_Enter.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			@Override
			public boolean onButtonClick(int type, String password) {
				if (type == TivePasswordDialog.BUTTON_TYPE_POSITIVE) {
					if (mStrCurrentPassword.equals(password)) {
						// A correct current password leads into the same new-and-confirm pair used
						// for enabling, so a change only completes when the confirm step matches.
						mPWEnable_1_New.show();
					} else {
						showErrorDialog();
					}
				}
				return false;
			}
		});
	}
	
	private boolean readPasswordPreferences() {
		SharedPreferences pref = getSharedPreferences("prefTive", MODE_PRIVATE);
		boolean isPassword = pref.getBoolean("isPW", false);
		
		mStrCurrentPassword = pref.getString("strPW", null);
		
		return isPassword;
	}
	
	/**
	 * Writes both keys together; turning the password off stores null as the password. commit
	 * writes synchronously, so the values are in place before IntroActivity next reads them in
	 * onCreate.
	 */
	private void savePreferencePW(boolean isPassword) {
		SharedPreferences pref = getSharedPreferences("prefTive", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		if (isPassword) {
			edit.putBoolean("isPW", isPassword);
			edit.putString("strPW", mStrCurrentPassword);
		} else {
			edit.putBoolean("isPW", isPassword);
			edit.putString("strPW", null);
		}
		
		edit.commit();
	}
}
