/*
 * Screen for adding or editing one P2P camera entry, picked by the "mode" intent extra. onCreate
 * reads the intent, builds the layout and starts a loading task that reads the saved login and
 * management-server settings; when it succeeds, edit mode fills the fields and marks loading
 * complete. The right navigation button runs an add or edit task that sends those settings and the
 * field values to the native jniRTSP layer; on success it sets a result code and goes through the
 * release path, which ends in finish(). Each TiveTask is built with a task ID and this activity as
 * listener, and doInBackground and onCompleted route that ID to per-task handlers.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.P2PManageDeviceDeviceInfoView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PManageDeviceActivity extends Activity
	implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener {
	
	/** 
	 * Task
	 */

	private final int TASK_LOADING						= 1;
	/**
	 * Task IDs handed to TiveTask and matched by equality in doInBackground and onCompleted, so
	 * each must stay distinct.
	 */
	private final int TASK_RELEASE						= 2;
	private final int TASK_SUSPEND						= 3;
	private final int TASK_RESTART						= 4;
	private final int TASK_ADD							= 5;
	private final int TASK_EDIT							= 6;

	/**
	 * INTENT::IN
	 * INTENT::OUT
	 */
	
	public static final int		INTENT_MODE_ADD		= 0;	
	/**
	 * In edit mode the caller also passes name and key extras, and the key field is shown
	 * disabled.
	 */
	public static final int		INTENT_MODE_EDIT	= 1;
	
	/**
	 * Extra keys the caller uses to pass mode, device name and device key into this activity.
	 */
	public static final String  INTENT_KEY_MODE		= "mode";
	public static final String  INTENT_KEY_NAME		= "name";	
	public static final String  INTENT_KEY_KEY		= "key";
	
	/**
	 * Member
	 */

	private Context mContext												= null;
	private TiveNavigationBar mNavigationBar								= null;
	private P2PManageDeviceDeviceInfoView mP2PManageDeviceDeviceInfoView	= null;
	/**
	 * True only after the loading task returns OK; it decides whether pausing suspends and whether
	 * release runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted										= false;
	/**
	 * Set when release starts and never reset, so later back presses, release calls and add
	 * requests are ignored.
	 */
	private boolean mIsWorking												= false;
	/**
	 * Set when a suspend task is started, so the next onResume knows to start a restart task.
	 */
	private boolean mIsSuspended											= false;
	private int mIntentMode 												= INTENT_MODE_ADD;	
	private String mIntentName 												= null;	
	private String mIntentKey 												= null;	
	/**
	 * Login and management-server settings read by loadPref inside the loading task; the add and
	 * edit calls send them to the native layer.
	 */
	private String mPrefp2pStrID 											= null;	
	private String mPrefp2pStrPW 											= null;	
	private boolean mPrefp2pBooleanLoggedIn 								= false;	
	private boolean mPrefp2pBooleanKeepMeLoggedIn 							= true;	
	private String mPrefp2pStrMSIP											= null;	
	private String mPrefp2pStrMSPort 										= null;	
	
	/** 
	 * Func
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PManageDeviceActivity::onCreate");

		boolean isValidIntent	= true;

		// Member
		mContext 	= this;
		
		// Check Intent
		Intent intent	= getIntent();
		// With no intent the layout is never inflated and only the invalid-data dialog is shown;
		// its positive button leads to startReleaseTask.
		if (null==intent) {
			isValidIntent	= false;
		} else {
			// A missing mode extra falls back to add mode.
			mIntentMode	= intent.getIntExtra(INTENT_KEY_MODE, INTENT_MODE_ADD);
			
			modeSetValueMember(intent);
		}
		
		// Check IntentValue
		if (!isValidIntent) {
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		} else {
			initLayout();
			startLoadingTask();
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("P2PManageDeviceActivity::onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("P2PManageDeviceActivity::onPause");
		// Does nothing unless loading has completed, so pausing during the initial load starts no
		// suspend task.
		startSuspendViewerTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("P2PManageDeviceActivity::onResume");
		// The first onResume after onCreate starts nothing, because mIsSuspended is still false
		// until a pause has suspended.
		startRestartViewerTask();
	}
	
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		
		TiveTask task	= new TiveTask(TASK_LOADING, 
				mContext, 0, this);
		task.execute();
	}
	
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		
		// Cleared before starting the task so a second onResume without a new pause does not
		// restart twice.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task	= new TiveTask(TASK_RESTART, 
					mContext, 0, this);
			task.execute();			
		}
	}
	
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		
		// The flag is set only when a suspend task is actually started, which keeps suspend and
		// restart paired.
		if (mIsLoadingCompleted) {
			TiveTask task	= new TiveTask(TASK_SUSPEND, 
					mContext, 0, this);
			task.execute();
			mIsSuspended	= true;
		}
	}

	
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		
		// Guards against a second release, for example the back key followed by the left
		// navigation button.
		if (!mIsWorking) {			
			mIsWorking	= true;
			
			// If loading never completed there is nothing to release, so the activity closes
			// directly without a task.
			if (mIsLoadingCompleted) {
				TiveTask task	= new TiveTask(TASK_RELEASE, 
						mContext, 0, this);				
				task.execute();				
			} else {
				finish();
			}
			// Cleared so that a later pause no longer starts a suspend task while the activity is
			// closing.
			mIsLoadingCompleted	= false;
		}
	}
	
	/**
	 * True while an add task is in flight; it blocks a second add from repeated save taps and is
	 * cleared in onCompletedTASK_ADD.
	 */
	private boolean mIsAdding = false;
	
	private void startTASK_ADD() {
		
		TiveLog.print( mP2PManageDeviceDeviceInfoView.getEditTextName());
		TiveLog.print( mP2PManageDeviceDeviceInfoView.getEditTextKey());
		// Field validation comes first, so invalid input returns without starting any task or
		// setting mIsAdding.
		boolean re = mP2PManageDeviceDeviceInfoView.isValidEditText();
		if(re == false){
			TiveLog.print("not Valid Text");
			return ;
		}
		
		if (mIsWorking || mIsAdding) {
			return;
		}
		mIsAdding	= true;
		
		TiveLog.print("ACT", "  TASK:: TASK_ADD:: " + getClass().getName());
		
		TiveTask task	= new TiveTask(TASK_ADD, 
				mContext, 0, this);
		task.execute();
	}
	
	/**
	 * Unlike add, edit has no in-flight or mIsWorking check, so each valid save tap starts another
	 * edit task.
	 */
	private void startTASK_EDIT() {
		
		TiveLog.print( mP2PManageDeviceDeviceInfoView.getEditTextName());
		TiveLog.print( mP2PManageDeviceDeviceInfoView.getEditTextKey());
		boolean re = mP2PManageDeviceDeviceInfoView.isValidEditText();
		if(re == false){
			TiveLog.print("not Valid Text");
			return ;
		}
		
		TiveLog.print("ACT", "  TASK:: TASK_EDIT:: " + getClass().getName());
		
		TiveTask task	= new TiveTask(TASK_EDIT, 
				mContext, 0, this);
		task.execute();
	}
	
	private void initLayout() {
		setContentView(R.layout.p2p_manage_device);
		
		// NavigationBar
		mNavigationBar	= (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mP2PManageDeviceDeviceInfoView
			= (P2PManageDeviceDeviceInfoView)findViewById(R.id.p2p_manage_device_device_info_view);
		mP2PManageDeviceDeviceInfoView.setOnTiveClickListener(this);
		
		// The key is editable only when adding; in edit mode it identifies the existing entry and
		// stays fixed.
		modeSetEnableEditTextKey();
	}
	
	private void loadPref(){
		// Runs inside the loading task; missing ID or password give null, the logged-in flag
		// defaults to false and keep-me-logged-in defaults to true.
		SharedPreferences pref 			= mContext.getSharedPreferences("prefTive", 0);
		String p2pStrID 				= pref.getString("P2P_STR_ID", null);
		String p2pStrPW 				= pref.getString("P2P_STR_PW", null);
		boolean p2pBooleanLoggedIn 		= pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean p2pBooleanKeepMeLoggedIn= pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);		
		
		mPrefp2pStrID           		= p2pStrID;
		mPrefp2pStrPW           		= p2pStrPW;
		mPrefp2pBooleanLoggedIn 		= p2pBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn   = p2pBooleanKeepMeLoggedIn;		
		
		loadPrefManageServer();		
	}
	
	private void loadPrefManageServer(){
		SharedPreferences pref 			= mContext.getSharedPreferences("prefTive", 0);
		// Used only when no server IP or port has been stored under these keys.
		String p2pStrMSIP 				= pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String p2pStrMSPort 			= pref.getString("P2P_STR_M_SERVER_PORT", "20001");
		
		mPrefp2pStrMSIP					= p2pStrMSIP;
		mPrefp2pStrMSPort				= p2pStrMSPort;
		TiveLog.print( "mPrefp2pStrMSIP\t\t:" + mPrefp2pStrMSIP);
		TiveLog.print( "mPrefp2pStrMSPort\t:" + mPrefp2pStrMSPort);
	}	
	
	/**
	 * modefunc
	 */
	private void modeSetValueMember(Intent intent) {
		
		// Add mode leaves mIntentName and mIntentKey null; only edit mode reads them from the
		// intent.
		if( mIntentMode == INTENT_MODE_ADD ){
			
		} else 
		if(	mIntentMode == INTENT_MODE_EDIT ){
			
			mIntentName = intent.getStringExtra(INTENT_KEY_NAME);
			mIntentKey = intent.getStringExtra(INTENT_KEY_KEY);
		}
		
		
	}
	
	private void modeSetEnableEditTextKey() {
		if( mIntentMode == INTENT_MODE_ADD ){
			mP2PManageDeviceDeviceInfoView.setEnableEditTextKey(true);
		} else 
		if(	mIntentMode == INTENT_MODE_EDIT ){
			mP2PManageDeviceDeviceInfoView.setEnableEditTextKey(false);
		} 
	}

	/**
	 * Called only after the loading task succeeds, so in edit mode the fields get their values
	 * once the layout exists.
	 */
	private void modeInitValue() {
		if( mIntentMode == INTENT_MODE_ADD ){
			
		} else 
		if(	mIntentMode == INTENT_MODE_EDIT ){
			mP2PManageDeviceDeviceInfoView.setEditTextName(mIntentName);
			mP2PManageDeviceDeviceInfoView.setEditTextKey(mIntentKey);
		}
		
	}

	private void modeNaviButtonClick_RIGHT() {
		
		if( mIntentMode == INTENT_MODE_ADD ){
			startTASK_ADD();
		} else 
		if(	mIntentMode == INTENT_MODE_EDIT ){
			startTASK_EDIT();
		}
		
	}

	private boolean Flow_P2PCameraAdd(){

		JNIErrorInfo jniErrorInfo	= new JNIErrorInfo();
        // The native call reports through its return code; on failure the filled-in jniErrorInfo
        // is handed to TiveDialogShow before the failure ID goes back to onCompleted, which shows
        // that dialog.
        if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PCameraAdd(
        		mPrefp2pStrMSIP, 
        		mPrefp2pStrMSPort, 
        		mPrefp2pStrID, 
        		mPrefp2pStrPW,
        		
        		mP2PManageDeviceDeviceInfoView.getEditTextName(),
        		mP2PManageDeviceDeviceInfoView.getEditTextKey(),
        		mP2PManageDeviceDeviceInfoView.getEditTextKeyPW(),
        		
        		jniErrorInfo
        	))){
            TiveLog.print("(doInBackground #) Flow_P2PCameraAdd Failed !!");
            TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
            return false;
        }
        
		return true;
	}
	
	private boolean Flow_P2PCameraEdit(){

		JNIErrorInfo jniErrorInfo	= new JNIErrorInfo();
        // The update sends name and key only; unlike add, no key password is passed.
        if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PCameraUpdate(
        		mPrefp2pStrMSIP, 
        		mPrefp2pStrMSPort, 
        		mPrefp2pStrID, 
        		mPrefp2pStrPW,
        		
        		mP2PManageDeviceDeviceInfoView.getEditTextName(),
        		mP2PManageDeviceDeviceInfoView.getEditTextKey(),
        		
        		jniErrorInfo
        	))){
            TiveLog.print("(doInBackground #) Flow_P2PCameraEdit Failed !!");
            TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
            return false;
        }
        
		return true;
	}
	
	
	/**
	 * override
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("P2PManageDeviceActivity::onKeyDown");
		
		// The back key never reaches super and false is returned, so the release path decides when
		// the activity closes through finish().
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			startReleaseTask();
			return false;			

		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
	}

	/**
	 * TiveDialogInterface
	 */
	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		// Only the positive button closes the screen; other buttons leave the activity open with
		// no layout.
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startReleaseTask();
		}
	}
	
	private void dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD(int buttonType) {
	}
	
	private void dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT(int buttonType) {
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonType) {
		// Dialog IDs travel as DialogID hash codes and are turned back into the enum here to
		// choose a handler.
		switch (TiveDialogShow.getDialogIDwithHashCode(dialogID)) {
		case COMMON_INVALID_DATA:
			dialogButtonClick_COMMON_INVALID_DATA(buttonType);
			break;
			
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
			dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD(buttonType);
			break;
			
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
			dialogButtonClick_P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT(buttonType);
			break;

		default:
			TiveLog.print("onDialogButtonClick:: Default::" + TiveDialogShow.getDialogIDwithHashCode(dialogID));
			break;
		}
		
		return false;
	}
	/**
	 * Custom Listener
	 */

	private void naviButtonClick_LEFT() {
		startReleaseTask();
	}
	
	private void naviButtonClick_RIGHT() {
		modeNaviButtonClick_RIGHT();
	}
	
	@Override
	public boolean onTiveClick(int tiveID, int childID) {
		TiveLog.print("onTiveClick:: default");
		return false;
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		
		// 1: left button, 2: right button
		if (1 == buttonType) {
			naviButtonClick_LEFT();
		} else if (2 == buttonType) {
			naviButtonClick_RIGHT();
		}
		
		return false;
	}

	/**
	 * TiveTaskInterface
	 */

	private Integer doInBackgroundTASK_LOADING() {
		loadPref();		
		// Results are DialogID hash codes, so a failure code can be passed straight to
		// showTiveDialog in onCompleted.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_RELEASE() {
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_ADD() {
		
		boolean re = Flow_P2PCameraAdd();
		if(!re){
			// The failure ID selects the camera-add error dialog, whose button handler does
			// nothing, so the user stays on the form and can retry.
			return DialogID.P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD.hashCode();
		}
		
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_EDIT() {
		
		boolean re = Flow_P2PCameraEdit();
		if(!re){
			return DialogID.P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT.hashCode();
		}
		
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	@Override
	public Integer doInBackground(int taskID) {
		// Task IDs with no branch here, such as suspend and restart, leave the result null.
		Integer result	= null;
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result = doInBackgroundTASK_LOADING();			
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result = doInBackgroundTASK_RELEASE();			
		} else if (taskID == TASK_ADD) {
			TiveLog.print("ACT", "    BACK:: TASK_ADD:: " + getClass().getName());
			result = doInBackgroundTASK_ADD();			
		} else if (taskID == TASK_EDIT) {
			TiveLog.print("ACT", "    BACK:: TASK_EDIT:: " + getClass().getName());
			result = doInBackgroundTASK_EDIT();			
		}
		
		return result;
	}
	
	
	private void onCompletedTASK_LOADING(int taskID, Integer result) {
		
		// On failure the loading flag stays false, so a later release finishes at once instead of
		// running a task.
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);			
		} else {
			modeInitValue();
			mIsLoadingCompleted	= true;
		}
	}
	
	private void onCompletedTASK_RELEASE(int taskID, Integer result) {
		// Release always returns OK, so in practice this branch ends the activity with finish().
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {			
			TiveDialogShow.showTiveDialog(result, this, mContext);			
		} else {			
			finish();
		}
	}
	
	private void onCompletedTASK_ADD(int taskID, Integer result) {
		// Cleared before the result is checked so that a failed add can be retried with another
		// save tap.
		mIsAdding	= false;
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {			
			TiveDialogShow.showTiveDialog(result, this, mContext);			
		} else {			
			// Tells the calling screen a device was inserted; release then runs a task because
			// loading had completed, and finishes.
			setResult(TiveConstant.RESULT_CODE_INSERT);
			startReleaseTask();			
		}
	}
	
	private void onCompletedTASK_EDIT(int taskID, Integer result) {
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {			
			TiveDialogShow.showTiveDialog(result, this, mContext);			
		} else {			
			// Tells the calling screen a device was updated before the same release path closes
			// the activity.
			setResult(TiveConstant.RESULT_CODE_UPDATE);
			startReleaseTask();			
		}
	}
	
	@Override
	public void onCompleted(final int taskID, final Integer result) {
		// Dispatch mirrors doInBackground; suspend and restart completions match no branch and are
		// ignored.
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskID, result);			
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskID, result);			
		} else if (taskID == TASK_ADD) {
			TiveLog.print("ACT", "    COMP:: TASK_ADD:: " + getClass().getName());
			onCompletedTASK_ADD(taskID, result);			
		} else if (taskID == TASK_EDIT) {
			TiveLog.print("ACT", "    COMP:: TASK_EDIT:: " + getClass().getName());
			onCompletedTASK_EDIT(taskID, result);			
		}		
		
	}

}
