/*
 * Screen that collects a device ID and password and registers that device through the native
 * P2PCameraAdd call. onCreate reads the login and server settings, builds the form, and starts a
 * loading task. Lifecycle and button events then start further tasks, each created with this
 * activity as its listener, so that doInBackground and onCompleted choose the work by task ID. The
 * flags mIsLoadingCompleted, mIsWorking and mIsSuspended are shared between those paths and decide
 * whether release, suspend and restart run. A save runs only after isValid passes and ends the
 * screen with result code 11; leaving always goes through startTASK_RELEASE.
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
import com.sylelin.tive.activity.devicelist.MainActivity;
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
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class IncenAddDeviceActivity extends Activity 
									implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, GroupTableItemView.OnGroupTableItemViewListener
{
	/**
	 * Task IDs are passed to TiveTask and handed back to doInBackground and onCompleted. Only
	 * TASK_LOADING, TASK_RELEASE and TASK_SAVE have branches there, so suspend and restart tasks
	 * return null and trigger no completion work.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	private final int TASK_SAVE	= 10;

	private Context mContext = null;

	/**
	 * Set only when the loading task reports OK. It gates the suspend task and decides whether
	 * leaving goes through the release task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set by the first release request and never cleared, so every later back, left-navigation or
	 * dialog release request is ignored.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set when a suspend task starts and cleared when the matching restart starts, so onResume
	 * restarts only after an onPause that actually suspended.
	 */
	private boolean mIsSuspended = false;
	/**
	 * Set when a save task starts and cleared when it fails, so only one save runs at a time.
	 */
	private boolean mIsSaving = false;
	
	/**
	 * Login credentials and mode come from shared preferences, and server addresses and ports come
	 * from TiveBranding. getLibArgumentForP2P fills all of them before the layout is built.
	 */
	private String	mLoginIDString = null;
	private String	mLoginPWString = null;
	private int		mIncenMode = 1;
	private String	mRSIPString = null;
	private String	mRSPortString = null;
	private String	mMSIPString = null;
	private String	mMSPortString = null;

	private TiveNavigationBar 		mNavigationBar = null;
	private LinearLayout 			mButtons1Layout = null;
	private LinearLayout 			mButtons2Layout = null;
	
	private Button 					mBtn1 = null;
	private Button 					mBtn2 = null;
	private Button 					mBtn3 = null;
	private Button 					mBtn4 = null;
	private Button 					mBtn5 = null;
	private Button 					mBtn6 = null;
	
	private GroupTableView 			mGroupTableView1 = null;
	private GroupTableItemEditTextView mNameEditTextView = null;
	private GroupTableItemEditTextView mDeviceIDEditTextView = null;
	private GroupTableItemEditTextView mDevicePWEditTextView = null;
	private GroupTableItemCheckBoxView mShowPWCheckBoxView = null;

	
	/**
	 * Has no guard; onCreate calls it once, after init and initLayout, so the completion handler
	 * can rely on the form already existing.
	 */
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: "+getClass().getName());
		
		TiveTask tiveTask = new TiveTask(TASK_LOADING, mContext, 0, this);
		tiveTask.execute();
	}

	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: "+getClass().getName());

		// The first onResume after onCreate finds this false and does nothing, because nothing has
		// been suspended yet.
		if (mIsSuspended) {
			mIsSuspended = false;
			
			TiveTask tiveTask = new TiveTask(TASK_RESTART, mContext, 0, this);
			tiveTask.execute();
		}
	}

	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: "+getClass().getName());
		
		// Skipped until loading has completed, and again after release clears the flag, so pausing
		// while the screen is finishing starts no suspend task.
		if (mIsLoadingCompleted) {
			TiveTask tiveTask = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			tiveTask.execute();

			mIsSuspended = true;
		}
	}
	
	private void startTASK_RELEASE()
	{
		TiveLog.print("ACT", "  TASK:: Release:: "+getClass().getName());

		// Prevents release from starting twice, for example on a back press followed by a dialog
		// button.
		if (!mIsWorking) {
			mIsWorking = true;
			
			// Without a completed load there is nothing to release, so the activity finishes
			// directly; otherwise finish() waits for the release task to report OK.
			if (mIsLoadingCompleted) {
				TiveTask tiveTask = new TiveTask(TASK_RELEASE, mContext, 0, this);
				tiveTask.execute();
			} else {
				finish();
			}
			
			// Cleared right away so that an onPause during finishing does not start a suspend
			// task.
			mIsLoadingCompleted = false;
		}
	}
	
	/**
	 * Called only from the right navigation button, after isValid has returned true.
	 */
	private void startTASK_SAVE()
	{
		TiveLog.print("ACT", "  TASK:: TASK_SAVE:: "+getClass().getName());
		
		if (mIsSaving) { return; }
		mIsSaving = true;
		
		TiveTask tiveTask = new TiveTask(TASK_SAVE, mContext, 0, this);
		tiveTask.execute();
	}
	
	private void init()
	{
		//-1. 라이브러리 인자 가져오기
		getLibArgumentForP2P();
	}

	private void initLayout()
	{
		// Must run before any findViewById below, which would otherwise return null.
		this.setContentView(R.layout.incen_add_device_activity);
		
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_device);
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);
		
		mBtn1 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)	TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");

		// Both rows of numbered buttons start hidden, and buttons 1, 2, 4 and 5 only show or hide
		// these rows.
		mButtons1Layout.setVisibility(View.GONE);
		mButtons2Layout.setVisibility(View.GONE);
		
		initGroupTableView1();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("IncenAddDeviceActivity::onCreate");
		
		// mContext is set to this before init so that getLibArgumentForP2P can read shared
		// preferences through it.
		boolean isValid = true;
		
		// 자신 객체 넘기기 용도.
		mContext = this;

		// intent 인자 가져오기.
		Intent intent = getIntent();
		// Without an intent the layout is never built. Button 0 of the invalid-data dialog leads
		// to startTASK_RELEASE, which finishes directly because loading never completed.
		if (intent == null) { isValid = false; }
		
		if (isValid) {
			init();
			
			initLayout();
			
			startLoadingTask();
		} else {
			//-2. 잘못된 값을 전달 받았다고 알려주고 액티비티를 종료함 
			int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}
	}


	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		TiveLog.print("IncenAddDeviceActivity::onDestroy");
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		TiveLog.print("IncenAddDeviceActivity::onPause");
		
		// Paired with onResume: suspend runs only after loading has completed, and it sets the
		// flag that restart checks.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		TiveLog.print("IncenAddDeviceActivity::onResume");
		
		startRestartViewerTask();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        TiveLog.print("onActivityResult:: requestCode: "+requestCode);
    }

	private void goMainActivity()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		TiveLog.print("IncenAddDeviceActivity::onKeyDown");
		
		// The release path handles the back key instead of the default handler; returning false
		// leaves finishing to startTASK_RELEASE.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			startTASK_RELEASE();
			
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	//////////////////////////////////
	// Button1
	//////////////////////////////////
	private void onClickBtn1() 
	{
		mButtons2Layout.setVisibility(View.GONE);
	}
	
	//////////////////////////////////
	// Button2
	//////////////////////////////////
	private void onClickBtn2() 
	{
		mButtons2Layout.setVisibility(View.VISIBLE);
	}
	
	//////////////////////////////////
	// Button3
	//////////////////////////////////
	private void onClickBtn3() 
	{
		
	}
	
	//////////////////////////////////
	// Button4
	//////////////////////////////////
	private void onClickBtn4() 
	{
		mButtons1Layout.setVisibility(View.GONE);
	}
	
	//////////////////////////////////
	// Button5
	//////////////////////////////////
	private void onClickBtn5() 
	{
		mButtons1Layout.setVisibility(View.VISIBLE);
	}
	
	//////////////////////////////////
	// Button6
	//////////////////////////////////
	private void onClickBtn6() 
	{
		
	}
	//////////////////////////////////


	@Override
	public void onClick(View v) 
	{
		TiveLog.print("IncenAddDeviceActivity::onClick");

		// Matches by reference against the six stored buttons; any other view is only logged.
		if (v == mBtn1) 		{ TiveLog.print("mBtn1"); onClickBtn1(); }
		else if (v == mBtn2) 	{ TiveLog.print("mBtn2"); onClickBtn2(); }
		else if (v == mBtn3) 	{ TiveLog.print("mBtn3"); onClickBtn3(); }
		else if (v == mBtn4) 	{ TiveLog.print("mBtn4"); onClickBtn4(); }
		else if (v == mBtn5) 	{ TiveLog.print("mBtn5"); onClickBtn5(); }
		else if (v == mBtn6) 	{ TiveLog.print("mBtn6"); onClickBtn6(); }
		else 
		{
			TiveLog.print("Error: ");
		}
	}
	
	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonID)
	{
		// Button 0 of either common dialog leads to release and leaving the screen; other button
		// IDs do nothing.
		if (buttonID == TiveDialog.BUTTON_TYPE_POSITIVE) 
		{
			startTASK_RELEASE();
		}
	}
	
	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonID)
	{
		if (buttonID == TiveDialog.BUTTON_TYPE_POSITIVE) 
		{
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int buttonID)
	{
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonID) 
	{
		// The integer ID is mapped back to the enum before the switch. Unhandled dialog IDs are
		// only logged, and false is always returned.
		TiveDialogShow2.DialogID id = TiveDialogShow2.getDialogIDWithIntID(dialogID);
		switch (id)
		{
			case COMMON_INVALID_DATA:{ onDialogButtonClick_COMMON_INVALID_DATA(buttonID); break;}
			case COMMON_DOINBACKGROUND_RESULT_FAIL:{ onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonID); break;}
			case ERROR_CODE_START: { onDialogButtonClick_ERROR_CODE_START(dialogID, buttonID); break;}
			default:
			{
				TiveLog.print("onDialogButtonClick:: Default::"+id);
				break;
			}
		}
		return false;
	}
	

	private void onNaviButtonClick_LEFT()
	{
		startTASK_RELEASE();
	}
	
	private void onNaviButtonClick_RIGHT()
	{
		// isValid shows its own dialog for the first empty field, so nothing more is needed here
		// on failure.
		if (isValid()) {
			startTASK_SAVE();
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonID) 
	{
		// Navigation button 1 is the back button and 2 is the save button, as set in initLayout.
		if (1 == buttonID) 		{ onNaviButtonClick_LEFT(); }
		else if (2 == buttonID) { onNaviButtonClick_RIGHT(); }
		
		return false;
	}

	
	
	private Integer TASK_LOADING_doInBackground()
	{
		// Loading does no work beyond reporting OK, which TASK_LOADING_onCompleted turns into
		// mIsLoadingCompleted = true.
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}

	private void TASK_LOADING_onCompleted(int taskID, Integer result)
	{
		// Any result other than the OK ID is itself a dialog ID and is shown as that dialog.
		if (result != TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK)) 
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

	private void TASK_RELEASE_onCompleted(int taskID, Integer result)
	{
		// Finishing happens only on OK. On any other result a dialog is shown, and because
		// mIsWorking stays set, any later release request is ignored.
		if (result != TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK)) 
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
		// Starts as the OK ID and is replaced only when the native add reports an error; that
		// error code is mapped to a dialog ID, which TASK_SAVE_onCompleted shows. For example, a
		// success leaves the OK ID, so the toast appears and result code 11 is set.
		int taskResult = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

		JNIErrorInfo errorInfo = new JNIErrorInfo();
		boolean isSucess = setLibCameraAdd(errorInfo);
		
		if (!isSucess) {
			taskResult = TiveDialogShow2.getIntIDWithErrorCode(errorInfo.mErrorCode);
		}
		
		return taskResult;
	}

	private void TASK_SAVE_onCompleted(int taskID, Integer result)
	{
		if (result != TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK)) 
		{
			mIsSaving = false;
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		} 
		else 
		{
			Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
			// setResult comes before finish so the caller receives result code 11 on success.
			setResult(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD);
			finish();
		}
	}
	
	@Override
	public Integer doInBackground(int taskID)
	{
		// Stays null for task IDs without a branch here, such as suspend and restart.
		Integer integer = null;
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "+getClass().getName());

			integer = TASK_LOADING_doInBackground();
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "+getClass().getName());

			integer = TASK_RELEASE_doInBackground();
		} else if (taskID == TASK_SAVE) {
			TiveLog.print("ACT", "    BACK:: TASK_SAVE:: "+getClass().getName());
			
			integer = TASK_SAVE_doInBackgroundTASK();
		}
		
		return integer;
	}

	@Override
	public void onCompleted(int taskID, Integer result)
	{
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "+getClass().getName());
			
			TASK_LOADING_onCompleted(taskID, result);
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "+getClass().getName());
			
			TASK_RELEASE_onCompleted(taskID, result);
		} else if (taskID == TASK_SAVE) {
			TiveLog.print("ACT", "    COMP:: TASK_SAVE:: "+getClass().getName());
			
			TASK_SAVE_onCompleted(taskID, result);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// GROUP TABLE MANAGE
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void onChangeGroup_ShowPWCheckBoxView(GroupTableItemView groupTableItemView)
	{
		// Reads the old state, flips the box, then passes the old state on. For example, an
		// unchecked box (false) becomes checked, and false is passed to
		// setPasswordTransformationMethod.
		boolean res = mShowPWCheckBoxView.isChecked();
		mShowPWCheckBoxView.setChecked(!res);
		
		mDevicePWEditTextView.setPasswordTransformationMethod(res);
		mDevicePWEditTextView.setPasswordTransformationMethod(res);
	}

	@Override
	public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) 
	{
		// Only the show-password box is created with this activity as its listener, so every other
		// item is logged as an error.
		if (mShowPWCheckBoxView == groupTableItemView) 
		{
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemComboBoxView ");
			onChangeGroup_ShowPWCheckBoxView(groupTableItemView);
		} 
		else 
		{
			TiveLog.print("(onChangeGroupTableItem #) error ");
		}
		
		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// GROUP TABLE INIT
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void initGroupTableView1()
	{
		mGroupTableView1 = (GroupTableView) findViewById(R.id.group_table_view1);
		mGroupTableView1.setHead(getString(R.string.text_device_info));

		// The second constructor argument is false for the ID field and true for the password
		// field.
		mDeviceIDEditTextView = new GroupTableItemEditTextView(mContext, false);
		mDevicePWEditTextView = new GroupTableItemEditTextView(mContext, true);
		mShowPWCheckBoxView = new GroupTableItemCheckBoxView(mContext,this, false);
		
		subAddItemGroupTableView1(mDeviceIDEditTextView, R.string.text_device_id);
		subAddItemGroupTableView1(mDevicePWEditTextView, R.string.text_password);
		subAddItemGroupTableView1(mShowPWCheckBoxView, R.string.text_show_password);

		// Called after all three items are added, so the last one added, the show-password box, is
		// the tail.
		mGroupTableView1.setLastNodeTypeTail();
	}

	/**
	 * Sets the row label from the string resource, then appends the row, so rows appear in call
	 * order.
	 */
	private void subAddItemGroupTableView1(GroupTableItemView item, int rString)
	{
		item.setNodeName(getString(rString));
		mGroupTableView1.addGroupTableItemView(item);
	}
	
	private void getLibArgumentForP2P()
	{
		// Mode 0 is Context.MODE_PRIVATE. A missing ID or password defaults to null, and a missing
		// mode defaults to 1.
		SharedPreferences preferences =  mContext.getSharedPreferences("prefTive", 0);
		//1. ID
		mLoginIDString= preferences.getString("INCEN_STR_LOGIN_ID", null);
		//2. PW
		mLoginPWString= preferences.getString("INCEN_STR_LOGIN_PW", null);
		//3. Mode
		mIncenMode= preferences.getInt("INCEN_INT_MODE", 1);
		
		//4. RSIP
		mRSIPString = TiveBranding.getInstance().GetIncenRSIP();

		//5. RSPort
		mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
		
		//6. MSIP
		mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
		
		//7. MSPort
		mMSPortString = TiveBranding.getInstance().GetIncenMSPort();


		TiveLog.print(" ID     :"+mLoginIDString);
		// Only whether the password is null is logged, never its text.
		TiveLog.print(" PW     :"+(mLoginPWString == null ? "null" : "****"));
		TiveLog.print(" Mode   :"+mIncenMode);
		TiveLog.print(" RSIP   :"+mRSIPString);
		TiveLog.print(" RSPort :"+mRSPortString);
		TiveLog.print(" MSIP   :"+mMSIPString);
		TiveLog.print(" MSPort :"+mMSPortString);
	}
	
	private boolean setLibCameraAdd(JNIErrorInfo errorInfo)
	{
		boolean ret = false;
		
		//1. name - 사용안함
		String name = "nothing";
		//2. Device ID
		String deviceID = mDeviceIDEditTextView.getText();
		//3. Device PW
		String password = mDevicePWEditTextView.getText();
		

		// Uses the MS address and port together with the stored login and the entered device
		// credentials. The name is always the fixed "nothing", and the RS address and port are not
		// passed.
		int resLib = jniRTSP.getInstance().P2PCameraAdd(mMSIPString, mMSPortString, mLoginIDString, mLoginPWString, name, deviceID, password, errorInfo);
		
		TiveLog.print("(getLibAudio #) resLib: "+resLib);
		TiveLog.print("(getLibAudio #) errorInfo: "); errorInfo.print();
		
		// Success is decided by errorInfo alone; resLib is only logged.
		if (errorInfo.isError()) 
		{
			ret = false;
		} 
		else 
		{
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isValid()
	{
		boolean isValid = false;
		int intID;
		
		//1. name
		String name = "nothing";
		//2. Device ID
		String deviceID = mDeviceIDEditTextView.getText();
		//3. Device PW
		String password = mDevicePWEditTextView.getText();
				
		// Fields are checked in order, and only the first empty one gets a dialog. For example, if
		// both ID and password are empty, only the EMPTY_DEVICE_ID dialog appears. Because name is
		// fixed and non-empty, its check never fails.
		if (name.length() < 1) 
		{
			intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NAME);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		}
		else if (deviceID.length() < 1)
		{
			intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_DEVICE_ID);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		} 
		else if (password.length() < 1) 
		{
			intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_PW);
			TiveDialogShow2.showTiveDialog(intID, this, mContext);
		} 
		else 
		{
			isValid = true;
		}
		
		return isValid;
	}
}
