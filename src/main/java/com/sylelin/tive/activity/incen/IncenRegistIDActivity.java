/*
 * Hosts the screen where a user enters an ID, a password and its confirmation to register an
 * account through the native jniRTSP library. onCreate first reads the stored login and server
 * settings into a TiveIncenLibArgument, then builds the form and starts a loading task. Every
 * background step is a TiveTask tagged with one of the TASK_ ids, and the task ids given to
 * TiveTask are the ones doInBackground and onCompleted switch on. Pressing the right navigation
 * button validates the fields and then runs TASK_SAVE. Back, the left navigation button and
 * dismissed error dialogs all finish the screen through startTASK_RELEASE.
 */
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
import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveNetworkInterface;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemEditTextView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class IncenRegistIDActivity extends Activity
		implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, GroupTableItemView.OnGroupTableItemViewListener
{
	public static final int REQUEST_CODE_DEFAULT = 1;
	public static final int RESULT_CODE_XXXX = 10;

	/**
	 * Task ids are only compared against each other in doInBackground and onCompleted, so every
	 * value must stay distinct. TASK_SUSPEND and TASK_RESTART have no branch in either dispatcher.
	 */
	private final int TASK_LOADING = 1;		
	private final int TASK_RELEASE = 2;	
	private final int TASK_SUSPEND = 3;	
	private final int TASK_RESTART = 4;
	private final int TASK_SAVE = 10;					

	private Context mContext = null;
	/**
	 * Set only when the loading task reports the OK dialog id, and cleared again by
	 * startTASK_RELEASE. It controls whether pause starts a suspend task and whether release runs
	 * a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Latches to true on the first release request and is never reset, so repeated back presses or
	 * dialog clicks start at most one release.
	 */
	private boolean mIsWorking = false;	
	private boolean mIsSuspended = false;
	/**
	 * Set when a save task starts and cleared when it fails, so only one save runs at a time.
	 */
	private boolean mIsSaving = false;
	private String  mIFName = null;
	private String 	mLoginIDString = null;
	private String 	mLoginPWString = null;	
	/**
	 * Defaults to 1, the same fallback getLibArgumentForP2P passes to getInt when the preference
	 * is missing.
	 */
	private int 	mIncenMode = 1;
	private String 	mRSIPString = null;	
	private String 	mRSPortString = null;	
	private String 	mMSIPString = null;	
	private String 	mMSPortString = null;		
	
	/**
	 * Built once in init from the fields above. Only its MS address and port are read later, by
	 * setLibRegistID.
	 */
	private TiveIncenLibArgument mTiveIncenLibArgument = null;
	private TiveNavigationBar mNavigationBar = null;		
	private LinearLayout mButtons1Layout = null;
	private LinearLayout mButtons2Layout = null;		
	private Button mBtn1 = null;
	private Button mBtn2 = null;		
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;	
	private GroupTableView mGroupTableView1 = null;
	
	private GroupTableItemEditTextView 	mIDEditTextView = null;
	private GroupTableItemEditTextView 	mPWEditTextView = null;
	private GroupTableItemEditTextView 	mConfirmPWEditTextView = null;
	private GroupTableItemCheckBoxView 	mShowPWCheckBoxView = null;	
		
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());

		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());

		// A restart runs only after a suspend actually started, so the first onResume after
		// onCreate does nothing because mIsSuspended is still false.
		if (mIsSuspended)
		{
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();						
		}
	}
	
	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());

		// Pausing before loading has finished, or after release has cleared the flag, starts no
		// task and leaves mIsSuspended false.
		if (mIsLoadingCompleted)
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	
	private void startTASK_RELEASE()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

		if (false == mIsWorking)
		{
			mIsWorking = true;
			// If loading never completed there is nothing to release, so the activity finishes at
			// once without going through TASK_RELEASE_onCompleted.
			if (mIsLoadingCompleted)
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else
			{
				finish();
			}
			// Clearing this stops the onPause that follows finish() from starting a suspend task
			// on a screen that is closing.
			mIsLoadingCompleted = false;
		}
	}

	private void startTASK_SAVE()
	{			
		TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + getClass().getName());

		if (mIsSaving) { return; }
		mIsSaving = true;

		TiveTask task = new TiveTask(TASK_SAVE, mContext, 0, this);		
		task.execute();		
	}

	private void init()
	{		
		// Must run first because it fills the ID, password, mode and server fields that the
		// constructor call below copies. It reads preferences through mContext, so onCreate must
		// set mContext before calling init.
		getLibArgumentForP2P();		
		mIFName = TiveNetworkInterface.getInstance().getName();
		// The last argument is passed as an empty string.
		mTiveIncenLibArgument = new TiveIncenLibArgument(mRSIPString, mRSPortString,
														 mMSIPString, mMSPortString,
														 mIncenMode, 
														 mLoginIDString, mLoginPWString, mIFName,
														 "");							
	}

	private void initLayout()
	{
		setContentView(R.layout.incen_regist_id_activity);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.button_regist_id);		
		mNavigationBar.setButton(1, R.string.button_back, 0);	
		mNavigationBar.setButton(2, R.string.text_sign_up, 0);	
		mNavigationBar.setClickListener(this);

		//test button
		{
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
			mButtons1Layout.setVisibility(View.GONE);
			mButtons2Layout.setVisibility(View.GONE);			
		}
	
		// activity
		{
			initGroupTableView1();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		TiveLog.print("IncenRegistIDActivity::" + "onCreate");

		boolean isValid = true;
	
		mContext = this;
				
		Intent intent = getIntent();
		// With no intent the form is never built. Only the invalid-data dialog is shown, and its
		// button 0 leads to startTASK_RELEASE, which finishes directly because loading never
		// completed.
		if (null == intent)
		{
			isValid = false;
		}
		
		if (isValid)
		{
			// The order matters: init needs mContext, initLayout needs the layout before the form
			// views exist, and the loading task is started last.
			init();
			initLayout();
				
			startLoadingTask();
		}
		else
		{
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		TiveLog.print("IncenRegistIDActivity::" + "onDestroy");				
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		TiveLog.print("IncenRegistIDActivity::" + "onPause");		
		
		startSuspendViewerTask();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		TiveLog.print("IncenRegistIDActivity::" + "onResume");	
		
		startRestartViewerTask();
	}

	private void onActivityResult_RESULT_CODE_XXXX(Intent data)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
		
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
		
		// Only REQUEST_CODE_DEFAULT together with RESULT_CODE_XXXX reaches a handler. Every other
		// result is only logged.
		if (REQUEST_CODE_DEFAULT == requestCode)
		{
			TiveLog.print("REQUEST_CODE_DEFAULT:");
			
			switch (resultCode)
			{
			case RESULT_CODE_XXXX:
				{
					TiveLog.print("RESULT_CODE_XXXX:");
					onActivityResult_RESULT_CODE_XXXX(data);
				}
				break;

			default:
				{
					TiveLog.print("RESULT_CODE_XXXXX:");
				}
				break;
			}			
		}
		else
		{
			TiveLog.print("onActivityResult:: default RESULT_CODE");	
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		TiveLog.print("IncenRegistIDActivity::" + "onKeyDown");
		
		boolean next = true;

		// Back does not go to super.onKeyDown, so the default handling is skipped and the screen
		// closes only through the release path. Because mIsWorking blocks repeats, later presses
		// do nothing.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			startTASK_RELEASE();
			next = false;
		}
		else
		{
			next = super.onKeyDown(keyCode, event);
		}

		return next;
	}

	private void onClickBtn1()
	{		
	}
	
	private void onClickBtn2()
	{
	}
	
	private void onClickBtn3()
	{
	}
	
	private void onClickBtn4()
	{
	}
	
	private void onClickBtn5()
	{
	}

	private void onClickBtn6()
	{
	}
	
	@Override
	public void onClick(View v)
	{			
		TiveLog.print("IncenRegistIDActivity::onClick");

		// Views are matched by reference against the six buttons. Any other view, including the
		// navigation bar, falls through to the error log.
		if (v == mBtn1)
		{
			TiveLog.print("mBtn1");			
			onClickBtn1();
		}
		else if (v == mBtn2)
		{
			TiveLog.print("mBtn2");			
			onClickBtn2();
		}
		else if (v == mBtn3)
		{
			TiveLog.print("mBtn3");			
			onClickBtn3();
		}
		else if (v == mBtn4)
		{
			TiveLog.print("mBtn4");
			onClickBtn4();
		}
		else if (v == mBtn5)
		{
			TiveLog.print("mBtn5");
			onClickBtn5();
		}
		else if (v == mBtn6)
		{
			TiveLog.print("mBtn6");
			onClickBtn6();
		}
		else 
		{
			TiveLog.print("Error: ");			
		}																	
	}

	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType)
	{
		// Button type 0 releases the screen. Any other button type leaves it open.
		if (TiveDialog.BUTTON_TYPE_POSITIVE == buttonType)
		{
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType)
	{
		if (TiveDialog.BUTTON_TYPE_POSITIVE == buttonType)
		{		
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_ERROR_CODE_START(int dialogId, int buttonType)
	{
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");		

		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(dialogId);

		// The int id from the dialog is mapped back to its DialogID enum, so dialogs shown with
		// ids from getIntIDWithErrorCode reach the default branch unless they map to one of the
		// listed cases. The method always returns false.
		switch (dialogID)
		{
		case COMMON_INVALID_DATA:
			{
				onDialogButtonClick_COMMON_INVALID_DATA(buttonType);
			}
			break;

		case COMMON_DOINBACKGROUND_RESULT_FAIL:
			{
				onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonType);
			}
			break;

		case ERROR_CODE_START:
			{
				onDialogButtonClick_ERROR_CODE_START(dialogId, buttonType);
			}
			break;

		default:
			{
				TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
			}
			break;
		}
		
		return false;
	}

	private void onNaviButtonClick_LEFT()
	{
		startTASK_RELEASE();
	}
	
	private void onNaviButtonClick_RIGHT()
	{	
		// isValid shows its own dialog when a field fails, so an invalid form starts no save task.
		if (isValid())
		{
			startTASK_SAVE();
		}
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// Navigation button 1 is Back and button 2 is Sign up, matching the setButton calls in
		// initLayout. Other numbers are ignored.
		if (1 == buttonType) {
			onNaviButtonClick_LEFT();
		}
		else if (2 == buttonType) {
			onNaviButtonClick_RIGHT();
		}
		
		return false;
	}
	
	private Integer TASK_LOADING_doInBackground()
	{		
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}

	private void TASK_LOADING_onCompleted(int taskId, Integer result)
	{
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// Any result other than the OK id is treated as a dialog id and shown, with this activity
		// handling the button clicks. On OK only the loading flag is set.
		if (result != intID)
		{
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		}
		else
		{
			mIsLoadingCompleted = true;
		}
	}

	private Integer TASK_RELEASE_doInBackground()
	{
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}

	private void TASK_RELEASE_onCompleted(int taskId, Integer result)
	{
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		if (result != intID)
		{
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		}
		else
		{
			finish();
		}
	}

	private Integer TASK_SAVE_doInBackgroundTASK()
	{
		// Starts from the OK id and is replaced only when the library reports an error. For
		// example, a failure whose mErrorCode maps through getIntIDWithErrorCode becomes that
		// dialog id and is shown by TASK_SAVE_onCompleted.
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);						
		
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		if (false ==  setLibRegistID(errorInfo))
		{		
			intID = TiveDialogShow2.getIntIDWithErrorCode(errorInfo.mErrorCode);
		}

		return intID;
	}

	private void TASK_SAVE_onCompleted(int taskId, Integer result)
	{
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		if (result != intID)
		{
			mIsSaving = false;
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		}
		else
		{
			// A successful registration shows a short toast and closes the screen. On failure the
			// screen stays open, so the user can correct the fields and press Sign up again.
			Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();

			finish();						
		}
	}

	@Override
	public Integer doInBackground(int taskId)
	{
		// An unknown task id falls through every branch and returns null.
		Integer integer = null;

		if (TASK_LOADING == taskId)
		{
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			
			integer = TASK_LOADING_doInBackground();
		}
		else if (TASK_RELEASE == taskId)
		{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			
			integer = TASK_RELEASE_doInBackground();
		}
		else if (TASK_SAVE == taskId)
		{
			TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + getClass().getName());

			integer = TASK_SAVE_doInBackgroundTASK();
		}
		
		return integer;
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
		if (TASK_LOADING == taskId)
		{
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			
			TASK_LOADING_onCompleted(taskId, result);
		}
		else if (TASK_RELEASE == taskId)
		{
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			
			TASK_RELEASE_onCompleted(taskId, result);
		}
		else if (TASK_SAVE == taskId)
		{
			TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + getClass().getName());
			
			TASK_SAVE_onCompleted(taskId, result);			
		}	
	}
		
	private void onChangeGroup_ShowPWCheckBoxView(GroupTableItemView groupTableItemView)
	{
		boolean res = mShowPWCheckBoxView.isChecked();
		// Flips the checkbox by hand, so the check state always follows the row change events. The
		// password fields receive the state from before the flip, not the new one.
		mShowPWCheckBoxView.setChecked(res == true ? false : true);
		
		mPWEditTextView.setPasswordTransformationMethod(res);
		mConfirmPWEditTextView.setPasswordTransformationMethod(res);				
	}

	@Override
	public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView)
	{		
		// Only the show-password row is handled. Changes to any other row are only logged.
		if (mShowPWCheckBoxView == groupTableItemView)
		{
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemComboBoxView ");				
			onChangeGroup_ShowPWCheckBoxView(groupTableItemView);
		}
		else
		{
			TiveLog.print("onChangeGroupTableItem:: error");			
		}
		
		return false;
	}

	private void initGroupTableView1()
	{
		mGroupTableView1 = (GroupTableView)findViewById(R.id.group_table_view1);
		mGroupTableView1.setHead(getString(R.string.text_account));
		
		// The boolean argument is true for the two password rows and false for the ID row, which
		// is the same flag that the show-password toggle later applies to the password fields.
		mIDEditTextView = new GroupTableItemEditTextView(mContext, false);			
		mPWEditTextView = new GroupTableItemEditTextView(mContext, true);			
		mConfirmPWEditTextView = new GroupTableItemEditTextView(mContext, true);			
		mShowPWCheckBoxView = new GroupTableItemCheckBoxView(mContext, this, false);
	
		subAddItemGroupTableView1(mIDEditTextView, R.string.text_id);
		subAddItemGroupTableView1(mPWEditTextView, R.string.text_pw);
		subAddItemGroupTableView1(mConfirmPWEditTextView, R.string.text_confirm_pw);
		// Rows appear in the order they are added, and setLastNodeTypeTail then marks the last
		// row, the checkbox, as the tail of the group.
		subAddItemGroupTableView1(mShowPWCheckBoxView, R.string.text_show_password);

		mGroupTableView1.setLastNodeTypeTail();
	}

	private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id)
	{
		item.setNodeName(getString(R_string_id));
		mGroupTableView1.addGroupTableItemView(item);
	}

	private void getLibArgumentForP2P(){

		 // Reads from the app-private "prefTive" store. Missing ID or password entries come back
		 // as null, while the server addresses and ports come from TiveBranding rather than from
		 // preferences.
		 SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);	
		 
		 mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);			 
		 mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
		 mIncenMode = pref.getInt("INCEN_INT_MODE", 1);	  		 
		 mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
		 mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
		 mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
		 mMSPortString = TiveBranding.getInstance().GetIncenMSPort();
		 
	}	

	private boolean setLibRegistID(JNIErrorInfo errorInfo){
		
		String id = mIDEditTextView.getText();
		String Pw = mPWEditTextView.getText();
		// Sends the typed ID and password exactly as entered, with no trimming, to P2PUserAdd
		// together with the MS address and port. The library fills errorInfo with the error
		// details.
		int resLib = jniRTSP.getInstance().P2PUserAdd(mTiveIncenLibArgument.mMSIPString,
										   				mTiveIncenLibArgument.mMSPortString,
										   				id,
										   				Pw,										   			    									
										   				errorInfo);																  		
		
		TiveLog.print("(getLibAudio #) resLib: " + resLib);
		TiveLog.print("(getLibAudio #) errorInfo: ");
		errorInfo.print();

		// Success is decided only by errorInfo.isError(), and resLib is only logged.
		return errorInfo.isError() ? false : true;	
		
	}
	
	private boolean isValid(){
	
		boolean ret = false;
		String id = mIDEditTextView.getText();
		String Pw = mPWEditTextView.getText();
		String confirmPw = mConfirmPWEditTextView.getText();
	
		// Checks run in a fixed order and only the first failure shows a dialog. For example, ID
		// "abc", password "x1" and confirmation "x2" pass the three empty checks and then show the
		// mismatch dialog, and the method returns false.
		if(id.length() < 1){
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_ID);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}else if(Pw.length() < 1){
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}else if(confirmPw.length() < 1){
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CONFIRM_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}else if(Pw.equals(confirmPw) == false){
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_NEW_AND_CONFIRM_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}else{ret = true;}
			
		return ret;
		
	}

	
}
