/*
 * Registers a new peer-to-peer account: the user enters an ID and password, and a native
 * `jniRTSP.P2PUserAdd` call sends them to a management server whose address comes from shared
 * preferences. All work runs through `TiveTask`, which calls back `doInBackground` and then
 * `onCompleted` with the task id it was given. Each step returns the hash code of a `DialogID`.
 * The OK code means success, and any other code is passed to `showTiveDialog`. The boolean flags
 * order the lifecycle: suspend only after loading, restart only after a suspend, and release only
 * once. A positive dialog button or the back key leads to release, which finishes the activity.
 */
package com.sylelin.tive.activity.intro.setup;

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
import com.sylelin.tive.view.P2PSignUpAccountView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class P2PSignUpActivity extends Activity 
	implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener
	, OnTiveClickListener{

	/**
	 * Identifiers passed to `TiveTask` and matched again in `doInBackground` and `onCompleted` to
	 * choose the step to run.
	 */
	private final int TASK_LOADING					= 1;
	private final int TASK_RELEASE					= 2;
	private final int TASK_SUSPEND					= 3;
	private final int TASK_RESTART					= 4;

	private final int TASK_SIGN_UP					= 5;
	
	private Context mContext						= null;
	private TiveNavigationBar mNavigationBar		= null;	
	private P2PSignUpAccountView mP2PSignUpAccountView = null;
	/**
	 * Set when the loading task completes with OK and cleared by release. It decides whether pause
	 * starts a suspend task and whether release runs a task or finishes directly.
	 */
	private boolean mIsLoadingCompleted				= false;
	/**
	 * Set on the first call to `startReleaseTask` and never cleared, so a back key followed by the
	 * navigation back button starts only one release.
	 */
	private boolean mIsWorking						= false;
	/**
	 * Set when a suspend task is started and consumed by the next `onResume`, so restart runs only
	 * after an actual suspend.
	 */
	private boolean mIsSuspended					= false;
	/**
	 * Blocks a second sign-up while one is pending. It is cleared only on failure, so after a
	 * successful sign-up further taps do nothing.
	 */
	private boolean mIsSigningUp					= false;
	
	private String 	mPrefp2pStrID 					= null;
	private String 	mPrefp2pStrPW 					= null;
	private boolean	mPrefp2pBooleanLoggedIn			= false;
	private boolean	mPrefp2pBooleanKeepMeLoggedIn	= true;
	/**
	 * Management server address and port filled by `loadPrefManageServer` and handed to
	 * `P2PUserAdd`.
	 */
	private String 	mPrefp2pStrMSIP					= null;
	private String 	mPrefp2pStrMSPort				= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("P2PSignUpActivity::onCreate");
		boolean vIsParamValid	= true;
		mContext				= this;
	
		Intent vIntent			= getIntent();
		// Only the presence of the `Intent` is checked; none of its extras are read here.
		if(vIntent == null)	vIsParamValid = false;
				
		if(vIsParamValid)
		{
			initLayout();
			startLoadingTask();
		}
		else
		{
			// The dialog is identified by the enum constant's hash code, which
			// `onDialogButtonClick` maps back to handle the positive button.
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("P2PSignUpActivity::onDestroy");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TiveLog.print("P2PSignUpActivity::onPause");
		// Paired with `onResume`. Suspend is started only if loading already completed.
		startSuspendViewerTask();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		TiveLog.print("P2PSignUpActivity::onResume");
		// On the first resume after `onCreate`, `mIsSuspended` is still false, so no restart task
		// runs.
		startRestartViewerTask();
	}
	
	private void startLoadingTask()
	{ 
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName()); 
		TiveTask vTiveTask = new TiveTask(TASK_LOADING, mContext, 0, this);
		vTiveTask.execute();	
	}
	
	private void startRestartViewerTask()
	{ 
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName()); 
		if(mIsSuspended)
		{
			mIsSuspended = false;
			TiveTask vTiveTask = new TiveTask(TASK_RESTART, mContext, 0, this);
			vTiveTask.execute();	
		}
	}

	private void startSuspendViewerTask()
	{ 
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName()); 
		// A pause before loading completes skips the suspend and leaves `mIsSuspended` false, so
		// the following resume starts nothing.
		if(mIsLoadingCompleted)
		{
			TiveTask vTiveTask = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			vTiveTask.execute();
			mIsSuspended = true;
		}
	}
	
	private void startReleaseTask()
	{ 
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName()); 
		if(!mIsWorking)
		{
			mIsWorking = true; 
			if(mIsLoadingCompleted)
			{
				TiveTask vTiveTask = new TiveTask(TASK_RELEASE, mContext, 0, this);
				vTiveTask.execute();							
			}
			else
			{
				// With loading unfinished there is nothing to release, so the activity finishes at
				// once without a task.
				this.finish();
			}
			// Cleared so a pause during the release does not start a suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	private void startTASK_SIGN_UP()
	{
		// Input is validated first. Invalid input returns before `mIsSigningUp` is set, so it
		// never blocks a later attempt.
		boolean blnInputCheck = mP2PSignUpAccountView.isValidEditText();
		if(!blnInputCheck)
		{
			TiveLog.print("not Valid Text");
			return;
		}		
		
		if (mIsSigningUp) {
			return;
		}
		mIsSigningUp = true;
			
		TiveLog.print("ACT", "  TASK:: TASK_SIGN_UP:: " + this.getClass().getName()); 
		TiveTask vTiveTask = new TiveTask(TASK_SIGN_UP, mContext, 0, this);
		vTiveTask.execute();			
	}
	
	private void initLayout()
	{
		setContentView(R.layout.p2p_signup);
	
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_sign_up);
		// Positions 1 and 2 are the values switched on in `onNaviButtonClick`: left goes back,
		// right signs up.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.text_sign_up, 0);
		mNavigationBar.setClickListener(this);
		
		mP2PSignUpAccountView = (P2PSignUpAccountView) findViewById(R.id.p2p_signup_account_view);
		mP2PSignUpAccountView.setOnTiveClickListener(this);
	}
	
	private void loadPref()
	{
		// Reads the private "prefTive" file. A missing ID or password yields null, logged-in
		// defaults to false and keep-me-logged-in defaults to true.
		SharedPreferences vPref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		final String vP2PStrID = vPref.getString("P2P_STR_ID", null);
		final String vP2PStrPW = vPref.getString("P2P_STR_PW", null);
		final boolean vP2PBooleanLoggedIn = vPref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		final boolean vP2PBooleanKeepMeLoggedIn = 
				vPref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);

		mPrefp2pStrID = vP2PStrID;
		mPrefp2pStrPW = vP2PStrPW;
		mPrefp2pBooleanLoggedIn = vP2PBooleanLoggedIn;
		mPrefp2pBooleanKeepMeLoggedIn = vP2PBooleanKeepMeLoggedIn;

		loadPrefManageServer();
	}

	private void loadPrefManageServer()
	{
		SharedPreferences vPref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		// These defaults are used whenever no server address or port has been stored.
		final String vP2PStrMSIP = vPref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		final String vP2PStrMSPort = vPref.getString("P2P_STR_M_SERVER_PORT", "20001");

		mPrefp2pStrMSIP = vP2PStrMSIP;
		mPrefp2pStrMSPort = vP2PStrMSPort;
		
		TiveLog.print("mPrefp2pStrMSIP\t\t:" + mPrefp2pStrMSIP);
		TiveLog.print("mPrefp2pStrMSPort\t:" + mPrefp2pStrMSPort);
	}
//----------------------------------------------------------------------------------------------------
// for COMMON FLOW
//----------------------------------------------------------------------------------------------------
	private boolean Flow_P2PUserAdd()
	{
		JNIErrorInfo vJNIErrorInfo = new JNIErrorInfo();
		int vValue = 0;
		boolean vResult = true;
		// The ID and password are read from the view at call time. The native call fills
		// `vJNIErrorInfo`, which is stored in `TiveDialogShow` on failure so the failure dialog
		// can use it.
		vValue = jniRTSP.getInstance().P2PUserAdd(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mP2PSignUpAccountView.getEditTextId(), mP2PSignUpAccountView.getEditTextPw(), vJNIErrorInfo);
		// `Tive.SUCCEEDED` interprets the native return code. Any non-success result turns into
		// the sign-up failure dialog in `doInBackgroundTASK_SIGN_UP`.
		if(!Tive.SUCCEEDED(vValue))
		{
			TiveLog.print("(doInBackground #) Flow_P2PUserAdd Failed !!");
			TiveDialogShow.setJNIErrorInfo(vJNIErrorInfo);
			vResult = false;	
		}
		
		return vResult;
	}
	
//----------------------------------------------------------------------------------------------------
//	for IO EVENT
//----------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TiveLog.print("P2PSignUpActivity::onKeyDown");
		boolean result = false;
		
		// The back key is not passed to super, so the default finish does not happen. Release
		// decides when the activity ends.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			startReleaseTask();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}	
	
	@Override
	public void onClick(View arg0) 
	{
		TiveLog.print("Activity::onClick");
	}
	
	@Override
	public boolean onTiveClick(int id, int value)
	{
		TiveLog.print("onTiveClick:: default");
		return false;
	}	
	
	@Override
	public boolean onNaviButtonClick(int position)
	{
		// Any position other than 1 or 2 is ignored.
		switch(position)
		{
		case 1:
			naviButtonClick_LEFT();
			break;
		case 2:
			naviButtonClick_RIGHT();
			break;
		}
		
		return false;
	}
	
	private void naviButtonClick_RIGHT()
	{
		startTASK_SIGN_UP();
	}

	private void naviButtonClick_LEFT()
	{
		startReleaseTask();
	}
	
	@Override
	public boolean onDialogButtonClick(int id, int button) 
	{
		// Converts the hash code back into its `DialogID`. Ids that match none of the handled
		// constants are only logged.
		DialogID dialogID	= TiveDialogShow.getDialogIDwithHashCode(id); 
		switch(dialogID) 
		{
			case COMMON_INVALID_DATA:
				dialogButtonClick_COMMON_INVALID_DATA(button);	
			break;
			case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
				dialogButtonClick_P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP(button);
			break;
			case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
				dialogButtonClick_P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP(button);
			break;
			default:
				TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
			break;
		}
		return false;
	}

	private void dialogButtonClick_COMMON_INVALID_DATA(int button) {
		// Only the positive button releases the screen; other buttons leave it open.
		if(button == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startReleaseTask();
		}		
	}

	private void dialogButtonClick_P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP(int button) {
		if(button == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startReleaseTask();
		}		
	}

	private void dialogButtonClick_P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP(int button) {
		if(button == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startReleaseTask();
		}		
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////////
// Task Functions
////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public Integer doInBackground(int taskId) 
	{
		// A task id without a branch here returns null as its result.
		Integer vIntegerResult = null;	
		
		if(taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName()); 
			// Loading reads all preference values before any sign-up can use the server address.
			vIntegerResult = doInBackgroundTASK_LOADING();
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName()); 		
			vIntegerResult = doInBackgroundTASK_RELEASE();
		} else if(taskId == TASK_SIGN_UP) {
			TiveLog.print("ACT", "    BACK:: TASK_SIGN_UP:: " + this.getClass().getName()); 		
			vIntegerResult = doInBackgroundTASK_SIGN_UP();			
		}
		
		return vIntegerResult;
	}

	@Override
	public void onCompleted(int taskId, Integer result) 
	{
		if(taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());	
			onCompletedTASK_LOADING(taskId, result);
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());	
			onCompletedTASK_RELEASE(taskId, result);
		} else if(taskId == TASK_SIGN_UP) {
			TiveLog.print("ACT", "    COMP:: TASK_SIGN_UP:: " + this.getClass().getName());	
			onCompletedTASK_SIGN_UP(taskId, result);
		}
	}

//// Background Task
	private Integer doInBackgroundTASK_LOADING() {
		loadPref();
		// The hash code of the OK constant serves as the success code that every `onCompleted`
		// handler compares against.
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_SIGN_UP() {
		boolean vBool = Flow_P2PUserAdd();
		Integer vInteger = null;
		if(!vBool) {
			TiveLog.print("(doInBackground #) Flow_P2PUserAdd !!");
			// A failure returns the failure dialog's own hash code, so `onCompletedTASK_SIGN_UP`
			// can show that dialog directly.
			vInteger = DialogID.P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP.hashCode();
		} else {
			vInteger = DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
		}
		return vInteger;
	}
	
//// Complete task
	private void onCompletedTASK_LOADING(int taskId, Integer result) {
		// Any result other than the OK code is treated as a dialog id and shown, and loading stays
		// incomplete.
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())	{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}else {
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE(int taskId, Integer result) {
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())	{
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}else {
			// Release finishes the activity only after its task reports OK.
			this.finish();
		}
	}
	
	private void onCompletedTASK_SIGN_UP(int taskId, Integer result) {
		if(result != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode())	{
			// Reset before showing the failure dialog, so a new sign-up could start if the screen
			// stays open.
			mIsSigningUp = false;
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}else {
			// The result code is set before the completion dialog appears. The positive button
			// then releases and finishes, and the caller receives this code.
			setResult(TiveConstant.RESULT_CODE_P2P_SIGN_UP);

			TiveDialogShow.showTiveDialog(DialogID.P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP.hashCode(), this, mContext);	
		}
	}
	
}
