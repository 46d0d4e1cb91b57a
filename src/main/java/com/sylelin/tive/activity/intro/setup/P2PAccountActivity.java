/*
 * Lets the user change the password of a stored P2P account. On create it lays out a navigation
 * bar and an account view, then runs a loading task that reads the stored ID, password and
 * management server address from shared preferences and fills the view. The save button validates
 * the view's fields, then runs a save task that passes the server, stored ID and current and new
 * passwords to the native P2PUserUpdate call. Every task goes through TiveTask with this activity
 * as listener; doInBackground and onCompleted pick the work by task id. Results are DialogID hash
 * codes: the OK code means success, and any other code is shown as a dialog. Back key, left button
 * and completion dialogs all leave through startReleaseTask.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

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
import com.sylelin.tive.view.P2PAccountAccountView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PAccountActivity extends Activity implements OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener {
	
	/**
	 * Task ids handed to TiveTask and matched in doInBackground and onCompleted; only loading,
	 * release and save have work in those dispatchers.
	 */
	private final int 	TASK_LOADING 	= 1;
	private final int 	TASK_RELEASE 	= 2;
	private final int 	TASK_SUSPEND	= 3;
	private final int 	TASK_RESTART	= 4;
	private final int 	TASK_SAVE 	    = 5;
	
	private Context				mContext					= null;
	private TiveNavigationBar 	mNavigationBar				= null;
	private P2PAccountAccountView	mP2PAccountAccountView	   	= null;
	
	/**
	 * Set once stored prefs reach the view; gates the suspend task and decides whether release
	 * runs a task or finishes at once.
	 */
	private boolean				mIsLoadingCompleted			= false;
	/**
	 * Latches on the first release request so repeated back presses or taps start at most one
	 * release; nothing here resets it.
	 */
	private boolean				mIsWorking					= false;
	/**
	 * Set when onPause starts a suspend, so onResume restarts only after a matching suspend.
	 */
	private boolean				mIsSuspended				= false;

	/**
	 * Filled by loadPref during the loading task; ID and password go to the view, and ID plus
	 * server address go to the update call.
	 */
	private String				mPrefp2pStrID					= null;
	private String				mPrefp2pStrPW					= null;
	private boolean				mPrefp2pBooleanLoggedIn		    = false;
	/**
	 * Starts at the same default that loadPref uses for the keep-me-logged-in key.
	 */
	private boolean				mPrefp2pBooleanKeepMeLoggedIn	= true ;
	private String				mPrefp2pStrMSIP				    = null;
	private String				mPrefp2pStrMSPort				= null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IntroActivity::onCreate");
		
		boolean res = true;
		mContext = this;
		
		Intent intent = getIntent();
		// Without a launching intent, layout and loading are skipped; the invalid-data dialog's
		// positive button then releases, which calls finish directly because loading never
		// completed.
		if (intent == null) {
			res = false;
		}
		
		if (res) {
			initLayout();
			startLoadingTask();
		} else {
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IntroActivity::onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IntroActivity::onPause");
		
		// Does nothing until loading has completed, so pausing during the first load starts no
		// suspend.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IntroActivity::onResume");
		startRestartViewerTask();
	}
	
	private void startLoadingTask(){
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, P2PAccountActivity.this);
		task.execute();
	}
	
	private void startRestartViewerTask(){
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		
		// Clearing the flag first means one suspend is matched by at most one restart.
		if(mIsSuspended){
			mIsSuspended = false;
			
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, P2PAccountActivity.this);
			task.execute();
		}
	}
	
	private void startSuspendViewerTask(){
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		
		if(mIsLoadingCompleted){
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, P2PAccountActivity.this);
			task.execute();
			// Set after the task starts; paired with the check in startRestartViewerTask.
			mIsSuspended = true;
		}
	}
	
	private void startReleaseTask(){
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		
		if(mIsWorking == false){
			mIsWorking = true;
			
			// Once loading is done, release goes through a task whose completion calls finish;
			// before that, the activity finishes at once.
			if(mIsLoadingCompleted){
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, P2PAccountActivity.this);
				task.execute();	
			}
			else{
				finish();
			}
			// Cleared so the onPause that follows finishing does not start a suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	private void startTASK_SAVE(){
		
		// The view decides validity; on invalid input nothing runs and only a log line is written.
		boolean re = mP2PAccountAccountView.isValidEditText();
		if(!re){
			TiveLog.print("not Valid Text");
		}
		else{
			TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + this.getClass().getName());
			TiveTask task = new TiveTask(TASK_SAVE, mContext, 0, P2PAccountActivity.this);
			task.execute();
		}
	}

	private void initLayout(){
		setContentView(R.layout.p2p_account);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_account);
		// Slots 1 and 2 match the left and right cases in onNaviButtonClick.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mP2PAccountAccountView = (P2PAccountAccountView)findViewById(R.id.p2p_account_account_view);
		mP2PAccountAccountView.setOnTiveClickListener(this);
	}
	
	private void loadPref(){
		// Mode 0 is private mode; loadPrefManageServer reads the same preference file.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
    	String p2pStrID					=  pref.getString("P2P_STR_ID"					, null);
    	String p2pStrPW					=  pref.getString("P2P_STR_PW"					, null);
    	// The login flags are stored in fields, but only ID and password reach the view on
    	// completion.
    	boolean p2pBooleanLoggedIn		=  pref.getBoolean("P2P_BOOL_LOGGED_IN"		, false);    					// default: false
		boolean p2pBooleanKeepMeLoggedIn=  pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true );   					// default: true	
		
		mPrefp2pStrID 				= p2pStrID;
		mPrefp2pStrPW				= p2pStrPW;
		mPrefp2pBooleanLoggedIn		= p2pBooleanLoggedIn;    					 
		mPrefp2pBooleanKeepMeLoggedIn=p2pBooleanKeepMeLoggedIn;   					
		
		loadPrefManageServer();
	}
	
	// Reads the management server address and port used for account updates
	private void loadPrefManageServer(){
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
    	// These defaults apply when the keys were never stored.
    	String p2pStrMSIP				=  pref.getString("P2P_STR_M_SERVER_IP"					, "203.0.113.10" );
    	String p2pStrMSPort				=  pref.getString("P2P_STR_M_SERVER_PORT"					, "20001");	
		
		mPrefp2pStrMSIP 				= p2pStrMSIP;
		mPrefp2pStrMSPort				= p2pStrMSPort;
		
		TiveLog.print("mPrefp2pStrMSIP\t\t:"+mPrefp2pStrMSIP);
		TiveLog.print("mPrefp2pStrMSPort\t:"+mPrefp2pStrMSPort);
	}

	private boolean Flow_P2PAccountSave(){
		
		// Filled by the native call; on failure it is handed to TiveDialogShow for the failure
		// dialog to use.
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		
		boolean re = true ;
		// Tive.SUCCEEDED judges the native return code; the current and new passwords come
		// straight from the view's edit texts.
		if(!Tive.SUCCEEDED(jniRTSP.getInstance().P2PUserUpdate(mPrefp2pStrMSIP,
										   					   mPrefp2pStrMSPort, 
										   					   mPrefp2pStrID, 
										   					   mP2PAccountAccountView.getEditTextCurrentPw(), 
										   					   mP2PAccountAccountView.getEditTextNewPw(), 
										   					   jniErrorInfo))){
			re = false;
			TiveLog.print("(doInBackground #) Flow_P2PAccountSave Failed !!");
			
			TiveDialogShow.setJNIErrorInfo(jniErrorInfo);
		}
		
		return re;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("IntroActivity::onKeyDown");
		
		boolean re = true;
		switch (keyCode) {
			// Super is skipped, so the default back action does not finish the activity; release
			// decides when to finish.
			case KeyEvent.KEYCODE_BACK:
				startReleaseTask();
				re = false;
				break;
		}
		
		if (re) {
			re = super.onKeyDown(keyCode, event);
		}
		
		return re;
	}
	
	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
	}

	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType){
		if(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE){
			startReleaseTask();
		}
	}

	private void dialogButtonClick_P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE(int buttonType){
		
	}

	private void dialogButtonClick_P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED(int buttonType){
		if(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE){
			startReleaseTask();
		}
	}
			
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		
		// Dialog ids travel as DialogID hash codes, so they are mapped back before the switch.
		DialogID id = TiveDialogShow.getDialogIDwithHashCode(dialogId);
		switch(id){
			case COMMON_INVALID_DATA 							 		: dialogButtonClick_COMMON_INVALID_DATA(buttonType); break;
			case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE   	: dialogButtonClick_P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE(buttonType); break;
			case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED	: dialogButtonClick_P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED(buttonType); break;
			default																		   : TiveLog.print("onDialogButtonClick:: Default::" +id);
		}
		
		return false;
	}
	
	private void naviButtonClick_LEFT(){
		startReleaseTask();
	}
	
	private void naviButtonClick_RIGHT(){
		startTASK_SAVE();
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// 1 is the left back button and 2 the right save button, as set in initLayout.
		if (1 == buttonType) {
			naviButtonClick_LEFT();
		} else if (2 == buttonType) {
			naviButtonClick_RIGHT();
		}
		return false;
	}
	
	private Integer doInBackgroundTASK_LOADING(){
		// Loads prefs here; the view is only updated in onCompletedTASK_LOADING.
		loadPref();
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	/**
	 * No work is needed; its completion with the OK code calls finish.
	 */
	private Integer doInBackgroundTASK_RELEASE(){
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_SAVE(){
		
		boolean re =  Flow_P2PAccountSave();
		if(!re){
			TiveLog.print("(doInBackground #) Flow_P2PAccountSave !!");
			// This code is shown as a dialog by onCompletedTASK_SAVE; the error info was stored by
			// Flow_P2PAccountSave.
			return DialogID.P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE.hashCode();
		}
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	@Override
	public Integer doInBackground(int taskId) {
		// Stays null for other ids, such as suspend and restart.
		Integer re = null;
		if(taskId == TASK_LOADING){
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			re = doInBackgroundTASK_LOADING();
		}else if(taskId == TASK_RELEASE){
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			re = doInBackgroundTASK_RELEASE();
		}else if(taskId == TASK_SAVE){
			TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + this.getClass().getName());
			re = doInBackgroundTASK_SAVE();
		}
		return re;
	}
	
	private void onCompletedTASK_LOADING(int taskId, Integer result){
		// The Integer unboxes for the comparison; for example, the loading task returns the OK
		// hash, so the view is filled and the flag set.
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			mP2PAccountAccountView.setLoginID(mPrefp2pStrID);
			mP2PAccountAccountView.setLoginPW(mPrefp2pStrPW);
			mIsLoadingCompleted = true;
		}
	}	

	private void onCompletedTASK_RELEASE(int taskId, Integer result){
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			finish();
		}
	}
	
	private void onCompletedTASK_SAVE(int taskId, Integer result){
		if (result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			// Tells the launching activity a new account was set; the completion dialog's positive
			// button then releases and finishes.
			setResult(TiveConstant.RESULT_CODE_P2P_NEW_ACCOUNT);
			TiveDialogShow.showTiveDialog(DialogID.P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED.hashCode(), this, mContext);
		}
	}
	
	@Override
	public void onCompleted(int taskId, Integer result) {
		// Suspend and restart completions match no branch here.
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(taskId, result);
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(taskId, result);
		} else if (taskId == TASK_SAVE) {
			TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + this.getClass().getName());
			onCompletedTASK_SAVE(taskId, result);
		}
	}

	@Override
	public boolean onTiveClick(int resId, int arg1) {
		TiveLog.print("onTiveClick:: default");
		return false;
	}
}
