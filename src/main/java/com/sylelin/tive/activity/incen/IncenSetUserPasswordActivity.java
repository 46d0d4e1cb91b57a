package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemEditTextView;
import com.sylelin.tive.view.table.GroupTableItemTextView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class IncenSetUserPasswordActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, GroupTableItemView.OnGroupTableItemViewListener {

	/**
	 * Task ids passed to TiveTask and handed back to doInBackground and onCompleted; only LOADING,
	 * RELEASE and USER_UPDATE have branches there.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	private final int TASK_USER_UPDATE = 10;
	
	private Context mContext = null;
	
	/**
	 * Set only when the loading task reports OK; it gates suspend and decides whether release runs
	 * as a task or finishes at once. startTASK_RELEASE clears it.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set when the first release starts and never cleared, so repeated Back presses or dialog
	 * clicks start at most one release.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set by suspend in onPause and cleared by restart in onResume, so a restart runs only after a
	 * suspend actually happened.
	 */
	private boolean mIsSuspended = false;
	
	private TiveNavigationBar mNavigationBar = null;
	
	private LinearLayout mButtons1Layout = null;
	private LinearLayout mButtons2Layout = null;
	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;
	
	/**
	 * Read in getLibArgumentForP2P and null when the preference is missing; the password is what
	 * the current-password field must equal in isValid, and it is sent as the old password to
	 * P2PUserUpdate.
	 */
	private String mLoginIDString = null;
	private String mLoginPWString = null;
	private int mIncenMode = 1;
	private String mRSIPString = null;
	private String mRSPortString = null;
	/**
	 * The MS address and port are the only server values passed to P2PUserUpdate.
	 */
	private String mMSIPString = null;
	private String mMSPortString = null;
	
	private GroupTableView mGroupTableView1 = null;
	private GroupTableItemTextView mIDTextView = null;
	private GroupTableItemEditTextView mCurrentPWEditTextView = null;
	private GroupTableItemEditTextView mNewPWEditTextView = null;
	private GroupTableItemEditTextView mConfirmPWEditTextView = null;
	private GroupTableItemCheckBoxView mShowPWCheckBoxView = null;
	
	
	/**
	 * Its completion fills the ID row and marks loading done.
	 */
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
    	task.execute();		
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		// Clearing the flag before starting means a second onResume with no onPause in between
		// starts nothing.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
	    	task.execute();
		}
	}
	
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		// Skipped until loading completes, so an onPause before that leaves mIsSuspended false and
		// the matching onResume starts no restart.
		if (mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
	    	task.execute();
	    	mIsSuspended = true;
		}
	}
	
	/**
	 * Single exit path. If loading finished, release runs as a task whose OK result calls finish;
	 * otherwise finish is called directly. Loading is marked incomplete either way, so an onPause
	 * during teardown starts no suspend.
	 */
	private void startTASK_RELEASE() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		if (mIsWorking == false) {
			mIsWorking = true;
			
	    	if (mIsLoadingCompleted) {
	    		TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
	    		task.execute();
	    	} else {
				finish();
			}
	    	mIsLoadingCompleted = false;	    	
		}		
	}
	
	/**
	 * Runs the server update off the UI thread; it is reached only after isValid passes.
	 */
	private void startTASK_USER_UPDATE() {
		TiveLog.print("ACT", "  TASK:: TASK_USER_UPDATE:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_USER_UPDATE, mContext, 0, this);
    	task.execute();
	}
	
	private void init() {
		getLibArgumentForP2P();
	}
	
	private void initLayout() {
		setContentView(R.layout.incen_set_user_password_activity);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_set_password);
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mButtons1Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_2);
		mBtn1 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");
		// Both numbered-button rows start hidden; buttons 1/2 and 4/5 only hide or show these
		// rows, and 3 and 6 do nothing.
		mButtons1Layout.setVisibility(View.GONE);
		mButtons2Layout.setVisibility(View.GONE);
		
		// The table must exist before the loading task completes, because TASK_LOADING_onCompleted
		// writes into mIDTextView.
		initGroupTableView1();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IncenSetUserPasswordActivity::onCreate");
		
		// Only a null intent counts as invalid; no extras are read from it.
		boolean isValid = true;
		
		mContext = this;		
		Intent intent = getIntent();
		if (intent == null) {
			isValid = false;
		}
		
		if (isValid) {
			// Order matters: init loads the stored credentials, initLayout creates the views, and
			// only then does loading start.
			init();
			initLayout();
			startLoadingTask();
		} else {
			// On invalid data the layout is never set; button 0 of this dialog starts release,
			// which finishes directly because loading never completed.
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IncenSetUserPasswordActivity::onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IncenSetUserPasswordActivity::onPause");
		startSuspendViewerTask();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IncenSetUserPasswordActivity::onResume");
		startRestartViewerTask();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
	}
	
	private void goIncenIntroLoginActivity() {
		Intent intent = new Intent(this, IncenIntroLoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and removes the
		// screens above it, this one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IncenSetUserPasswordActivity::onKeyDown");
		boolean ret = false;
		
    	// Back starts the release path instead of going to the superclass handler; all other keys
    	// get default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			startTASK_RELEASE();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	private void onClickBtn1() {mButtons2Layout.setVisibility(View.GONE);}
	private void onClickBtn2() {mButtons2Layout.setVisibility(View.VISIBLE);}
	private void onClickBtn3() {}
	private void onClickBtn4() {mButtons1Layout.setVisibility(View.GONE);}
	private void onClickBtn5() {mButtons1Layout.setVisibility(View.VISIBLE);}
	private void onClickBtn6() {}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("IncenSetUserPasswordActivity::onClick");
		// Matched by object identity against the six numbered buttons.
		if (v == mBtn1) {TiveLog.print("mBtn1"); onClickBtn1();}
		else if (v == mBtn2) {TiveLog.print("mBtn2"); onClickBtn2();}
		else if (v == mBtn3) {TiveLog.print("mBtn3"); onClickBtn3();}
		else if (v == mBtn4) {TiveLog.print("mBtn4"); onClickBtn4();}
		else if (v == mBtn5) {TiveLog.print("mBtn5"); onClickBtn5();}
		else if (v == mBtn6) {TiveLog.print("mBtn6"); onClickBtn6();}
		else {TiveLog.print("Error: ");}				
	}

	
	//
	// Tive Dialog
	//
	
	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		// Only button type 0 acts; other button types leave the screen as it is.
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {startTASK_RELEASE();}
	}
	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType) {
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {startTASK_RELEASE();}
	}
	private void onDialogButtonClick_ERROR_CODE_START(int dialogId, int buttonType) {
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		
		// Converts the int id back to the enum; ids with no case here are only logged.
		TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(dialogId);
		switch(dialogID){
		case COMMON_INVALID_DATA: 					onDialogButtonClick_COMMON_INVALID_DATA(buttonType); break;
		case COMMON_DOINBACKGROUND_RESULT_FAIL: 	onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonType); break;
		case ERROR_CODE_START: onDialogButtonClick_ERROR_CODE_START(dialogId, buttonType); break;
		default: TiveLog.print("onDialogButtonClick:: Default::" + dialogID); break;
		}	
		
		return false;
	}
	
	
	//
	// NAVIGATION BAR
	//
	private void onNaviButtonClick_LEFT() {startTASK_RELEASE();}
	/**
	 * isValid shows its own dialog on failure, so nothing else happens here when it fails.
	 */
	private void onNaviButtonClick_RIGHT() {
		// check valid
		if (isValid()) {
			startTASK_USER_UPDATE();
		}
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// 1 is the left Back button and 2 the right Save button, matching the setButton calls in
		// initLayout.
		if (1 == buttonType) { onNaviButtonClick_LEFT(); }
		else if (2 == buttonType) { onNaviButtonClick_RIGHT(); }
		
		return false;
	}
	
	
	//
	// TASK
	//
	private Integer TASK_LOADING_doInBackground() {
		// Loading has no background work and always yields the OK id.
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}
	private void TASK_LOADING_onCompleted(int taskId, Integer result) {
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		// Any other result is itself a dialog id and is shown unchanged; on OK the stored login ID
		// is shown in the ID row.
		if (result != intID) {
			TiveDialogShow2.showTiveDialog(result, IncenSetUserPasswordActivity.this, mContext);
		} else {
			mIDTextView.setNodeValue(mLoginIDString);
			mIsLoadingCompleted = true;
		}
	}
	
	/**
	 * Release also has no background work, so its completion always reaches finish.
	 */
	private Integer TASK_RELEASE_doInBackground() {
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}
	private void TASK_RELEASE_onCompleted(int taskId, Integer result) {
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		if (result != intID) {
			TiveDialogShow2.showTiveDialog(result, IncenSetUserPasswordActivity.this, mContext);
		} else {
			finish();
		}
	}
	
	private Integer TASK_USER_UPDATE_doInBackground() {
		int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		int intID;
		
		// The native call fills errorInfo; on failure its mErrorCode is mapped to a dialog id,
		// which onCompleted then shows.
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		if (setLibUserUpdate(errorInfo)) {
			intID = intIDOK;
		} else {
			intID = TiveDialogShow2.getIntIDWithErrorCode(errorInfo.mErrorCode);
		}
		
		return intID;
	}
	private void TASK_USER_UPDATE_onCompleted(int taskId, Integer result) {
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		if (result != intID) {
			TiveDialogShow2.showTiveDialog(result, IncenSetUserPasswordActivity.this, mContext);
		} else {
			// On success a toast confirms the save and the user is sent back to the login screen.
			Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
			
			goIncenIntroLoginActivity();
		}
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		// Ids with no branch, such as TASK_SUSPEND and TASK_RESTART, yield null, and onCompleted
		// takes no action for them.
		Integer result = null;
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			
			result = TASK_LOADING_doInBackground();
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			
			result = TASK_RELEASE_doInBackground();
		} else if (taskId == TASK_USER_UPDATE) {
			TiveLog.print("ACT", "    BACK:: TASK_USER_UPDATE:: " + getClass().getName());
			
			result = TASK_USER_UPDATE_doInBackground();
		}
		
		return result;
	}
	
	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			
			TASK_LOADING_onCompleted(taskId, result);
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			
			TASK_RELEASE_onCompleted(taskId, result);
		} else if (taskId == TASK_USER_UPDATE) {
			TiveLog.print("ACT", "    COMP:: TASK_USER_UPDATE:: " + getClass().getName());
			
			TASK_USER_UPDATE_onCompleted(taskId, result);
		}		
	}
	
	/**
	 * Reads the checkbox state, flips it, then passes the pre-flip value to all three password
	 * fields, so they always switch together.
	 */
	private void onChangeGroup_ShowPWCheckBoxView(GroupTableItemView groupTableItemView){
		boolean res = mShowPWCheckBoxView.isChecked();
		mShowPWCheckBoxView.setChecked(!res);
		
		mCurrentPWEditTextView.setPasswordTransformationMethod(res);
		mNewPWEditTextView.setPasswordTransformationMethod(res);
		mConfirmPWEditTextView.setPasswordTransformationMethod(res);
	}

	@Override
	public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {
		
		// Only the checkbox registers this activity as its listener, so any other item is merely
		// logged.
		if(mShowPWCheckBoxView == groupTableItemView){
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemComboBoxView ");
			onChangeGroup_ShowPWCheckBoxView(groupTableItemView);
		}else{
			TiveLog.print("onChangeGroupTableItem:: error");
		}
		
		return false;
	}
	
	private void initGroupTableView1() {
		mGroupTableView1 = (GroupTableView)findViewById(R.id.group_table_view1);
		mGroupTableView1.setHead(getString(R.string.text_account));
		
		mIDTextView = new GroupTableItemTextView(mContext);
		mCurrentPWEditTextView = new GroupTableItemEditTextView(mContext, true);
		mNewPWEditTextView = new GroupTableItemEditTextView(mContext, true);
		mConfirmPWEditTextView = new GroupTableItemEditTextView(mContext, true);
		// The checkbox starts unchecked, and this activity is its change listener.
		mShowPWCheckBoxView = new GroupTableItemCheckBoxView(mContext, this, false);
		
		// Rows appear in this order: ID, current, new, confirm, show password.
		subAddItemGroupTableView1(mIDTextView, R.string.text_id);
		subAddItemGroupTableView1(mCurrentPWEditTextView, R.string.text_current_pw);
		subAddItemGroupTableView1(mNewPWEditTextView, R.string.text_new_pw);
		subAddItemGroupTableView1(mConfirmPWEditTextView, R.string.text_confirm_pw);
		subAddItemGroupTableView1(mShowPWCheckBoxView, R.string.text_show_password);
		
		// Called after every row is added, so the last row is the one marked as the tail.
		mGroupTableView1.setLastNodeTypeTail();
	}
	
	private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id) {
		// Sets the row's label from the string resource before the row is added to the table.
		item.setNodeName(getString(R_string_id));
		mGroupTableView1.addGroupTableItemView(item);
	}
	
	//
	// Lib
	//
	private boolean getLibArgumentForP2P() {
		
		// Missing keys give a null ID and password and mode 1.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
		mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
		mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
		mIncenMode = pref.getInt("INCEN_INT_MODE", 1);
		
		mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
		mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
		mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
		mMSPortString = TiveBranding.getInstance().GetIncenMSPort();

		TiveLog.print(" ID     :" + mLoginIDString);
		// Logs only whether a password exists, never its value.
		TiveLog.print(" PW     :" + (mLoginPWString != null ? "****" : null));
		TiveLog.print(" MSIP   :" + mMSIPString);
		TiveLog.print(" MSPort :" + mMSPortString);
		
		return true;
	}
		
	/**
	 * Success is judged by errorInfo alone; resLib is only logged.
	 */
	private boolean setLibUserUpdate(JNIErrorInfo errorInfo) {
		
		// Only the new field is sent; isValid has already confirmed that the confirm field equals
		// it.
		String newPw = mNewPWEditTextView.getText();
		
		int resLib = jniRTSP.getInstance().P2PUserUpdate(
				mMSIPString, mMSPortString,
				mLoginIDString,
				mLoginPWString,
				newPw,
				errorInfo);
		
		TiveLog.print("(getLibAudio #) resLib: " + resLib);
		TiveLog.print("(getLibAudio #) errorInfo: "); errorInfo.print();
		
		return !errorInfo.isError();
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows its own dialog. For example,
	 * current "abc" matching the stored password, new "x1" and confirm "x2" pass the first four
	 * checks and fail at NOT_MATCH_NEW_AND_CONFIRM_PW. With no stored password, equals is false,
	 * so any non-empty current password fails the match check.
	 */
	private boolean isValid() {
		boolean ret = false;
		
		String currentPw = mCurrentPWEditTextView.getText();
		String newPw = mNewPWEditTextView.getText();
		String confirmPw = mConfirmPWEditTextView.getText();
		int intID = -1;
		
    	// A length under 1 means empty; spaces count as content.
    	if (currentPw.length() < 1) {
    		intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CURRENT_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
    	} else if (newPw.length() < 1) {
    		intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NEW_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
    	} else if (confirmPw.length() < 1) {
    		intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CONFIRM_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
    	} else if (currentPw.equals(mLoginPWString) == false) {
    		intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_CURRENT_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
    	} else if (newPw.equals(confirmPw) == false) {
    		intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_NEW_AND_CONFIRM_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
    	} else {
    		ret = true;
    	}
		
		return ret;
	}
}
