/*
 * Drives push-notification registration through six buttons. Buttons 1 and 2 call the native
 * camera add and remove with fixed arguments; buttons 4 and 5 pass the first stored device's index
 * to NotificationRegister. The lifecycle runs on TiveTask ids: onCreate starts TASK_LOADING, and
 * its completion sets mIsLoadingCompleted. After that, onPause issues TASK_SUSPEND and marks
 * mIsSuspended, and onResume issues TASK_RESTART only when that mark is set. Back, the left
 * navigation button and the invalid-data dialog all lead to startReleaseTask, which runs
 * TASK_RELEASE (finishing on success) or finishes at once if loading never completed.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

public class Z130131GCMActivity extends Activity
		implements 
		View.OnClickListener, 
		OnTiveDialogListener,
		OnTiveTaskListener,
		OnTiveNaviListener {
	
	private Context mContext = null;		
	
	//
	private TiveNavigationBar mNavigationBar = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		TiveLog.print("Z130131GCMActivity::onCreate");
		
		mContext = this;						
		Intent intent = getIntent();		
		// isAdd only checks that a start intent exists; no extras are read from it.
		boolean isAdd = (intent != null) ? true : false;	
				
		if (isAdd)	{
			
			initLayout();
			
			startLoadingTask();			
		} else {				
			// On this branch no layout is set and no loading runs, so the dialog's positive button
			// reaches startReleaseTask, which calls finish() directly.
			TiveDialogShow.showTiveDialog( TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext );
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();	
		TiveLog.print("Z130131GCMActivity::onDestroy");
		
	}
	/**
	 * Set only when TASK_LOADING completes with the OK id, and cleared once release starts. It
	 * gates suspend and decides whether release runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;	
	protected void onPause() {
		super.onPause();	
		TiveLog.print("Z130131GCMActivity::onPause");
		
		// Suspend is skipped until loading completes, so pausing before then leaves mIsSuspended
		// false and the next resume sends no restart.
		startSuspendViewerTask();
	}
	/**
	 * Pairs each TASK_SUSPEND with exactly one TASK_RESTART: it is set after suspend is issued and
	 * cleared before restart is issued.
	 */
	private boolean mIsSuspended = false;	
	protected void onResume() {
		super.onResume();	
		TiveLog.print("Z130131GCMActivity::onResume");
		
		// onResume also runs on first start, while mIsSuspended is still false, so no restart task
		// is created then.
		startRestartViewerTask();
	} 
	private void onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data) {
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
	
		// Only request code 8 with result code 2 reaches a handler, and that handler has an empty
		// body; every other combination is only logged.
		switch (requestCode) {			
			// REQUEST_P2P_SERVER_SETUP
			case TiveConstant.REQUEST_P2P_SERVER_SETUP: {
				TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
				
				switch (resultCode) {	
					// RESULT_CODE_UPDATE
					case TiveConstant.RESULT_CODE_UPDATE: {
						TiveLog.print("RESULT_CODE_UPDATE:");
						
						onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);							
					} break;									
					default: {
						TiveLog.print("RESULT_CODE_XXXXX:");
					} break;
				}
			} break;
						
			default: {
				TiveLog.print("onActivityResult:: default RESULT_CODE");
			} break;
		}
    }	   	
	
	
	
	/**
	 * Task ids passed to TiveTask and handed back to doInBackground and onCompleted. SUSPEND and
	 * RESTART have no case in either, so doInBackground returns null for them and onCompleted
	 * ignores them.
	 */
	private final int TASK_LOADING							= 1;
	private final int TASK_RELEASE							= 2;
	private final int TASK_SUSPEND							= 3;
	private final int TASK_RESTART							= 4;
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		
		// The activity is its own task listener, so TiveTask calls back into doInBackground and
		// onCompleted with this id.
		new TiveTask(TASK_LOADING, mContext, 0, this).execute();
	}	
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		
		if (mIsSuspended) {		
			mIsSuspended = false;
					
			new TiveTask(TASK_RESTART, mContext, 0, this).execute();
		}		
	}	
	private void startSuspendViewerTask() {	
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		
		if (mIsLoadingCompleted) {
			new TiveTask(TASK_SUSPEND, mContext, 0, this).execute();
			
			mIsSuspended = true;
		}
	}	
	private boolean mIsWorking = false;		
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		
		// mIsWorking is never reset, so only the first back, left-navigation or dialog request
		// starts a release; later requests are ignored.
		if (!mIsWorking) {
			mIsWorking = true;
			
			if (mIsLoadingCompleted) {
				new TiveTask(TASK_RELEASE, mContext, 0, this).execute();
			} else {
				finish();
			}
			
			// Cleared so that a pause arriving during release does not issue TASK_SUSPEND.
			mIsLoadingCompleted = false;
		}
	}
	
	
	
	private void activityXXActivity() {
	}	
	private void activityMainActivity() {
		Intent intent = null;	
		intent = new Intent(this, MainActivity.class);
				
		if (intent != null){		
			startActivity(intent);
		}		
	}
	
	
	
	private void initLayout() {
		setContentView(R.layout.z_ym_z_test);
		
		// NavigationBar
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);	
		mNavigationBar.setTitle("Z130131GCMActivity");			
		// Button type 1 is the left (back) button and 2 the right (add) button, matching the types
		// checked in onNaviButtonClick.
		mNavigationBar.setButton(1, R.string.btn_back, 0);				
		mNavigationBar.setButton(2, R.string.btn_add, 0);
		mNavigationBar.setClickListener(this);
		
		// Button	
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
		
		// These labels replace the numeric ones; buttons 3 and 6 keep "3" and "6" and have empty
		// handlers.
		mBtn1.setText("Reg");
		mBtn2.setText("Un_Reg");
		mBtn4.setText("Add");
		mBtn5.setText("Remove");
		
	}
	
	// on[Event]
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("Z130131GCMActivity::onKeyDown");
		
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// super is not called for back, so the activity closes only when startReleaseTask
				// finishes it, either directly or after TASK_RELEASE completes.
				startReleaseTask();
				
				ret = false;
			} break;

			default: {
				ret = super.onKeyDown(keyCode, event);
			} break;
		}

		return ret;
	}
	
	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;
	private void onClickBtn1() {
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		// Tive.SUCCEEDED judges the native return code, and the toast reports which way it went.
		// jniErrorInfo receives error details but is not read. The registration id is taken from
		// GCMRegistrar and is not checked before the call.
		if(Tive.SUCCEEDED(jniRTSP.getInstance().NotificationCameraAdd(
				"203.0.113.10",
				"30031",
				"001122334455",
				1,
				1,
				TiveBranding.getInstance().GetAndroidAPIKey(),
				GCMRegistrar.getRegistrationId(mContext),
				"",
				1,
				1,
				jniErrorInfo))){
			TiveLog.print("Z130131GCMActivity::NotificationCameraAdd true");
			
			Toast.makeText(mContext, "true: NotificationCameraAdd", Toast.LENGTH_LONG).show();
		} else {
			TiveLog.print("Z130131GCMActivity::NotificationCameraAdd false");
			
			Toast.makeText(mContext, "false: NotificationCameraAdd", Toast.LENGTH_LONG).show();
		}
	}
	private void onClickBtn2() {
		JNIErrorInfo jniErrorInfo = new JNIErrorInfo();
		// Uses the same fixed arguments as onClickBtn1, so it removes the same entry that button 1
		// adds.
		if(Tive.SUCCEEDED(jniRTSP.getInstance().NotificationCameraRemove(
				"203.0.113.10",
				"30031",
				"001122334455",
				1,
				1,
				TiveBranding.getInstance().GetAndroidAPIKey(),
				GCMRegistrar.getRegistrationId(mContext),
				"",
				1,
				1,
				jniErrorInfo))){
			TiveLog.print("Z130131GCMActivity::NotificationCameraRemove true");
			
			Toast.makeText(mContext, "true: NotificationCameraRemove", Toast.LENGTH_LONG).show();
		} else {
			TiveLog.print("Z130131GCMActivity::NotificationCameraRemove false");
			
			Toast.makeText(mContext, "false: NotificationCameraRemove", Toast.LENGTH_LONG).show();
		}
	}
	private void onClickBtn3() {
	}
	private void onClickBtn4() {
		
		TiveDataSet dataSetDevice = DatabaseHandler.getInstance().selectDeviceList(mContext);		
		
		// With no device list the handler logs and returns without touching NotificationRegister.
		if (dataSetDevice == null) { 		
			TiveLog.print(  "(makeDeviceHashMap #)" 
					      + " selectDeviceList null");		
			TiveLog.print("(makeDeviceHashMap #) return");		
			return;
		} else {
			dataSetDevice.printAll();
		}
		
		
		
		// Only row 0 is used, so only the first listed device is registered.
		String tiveDeviceIndexString = (dataSetDevice.getData( 0 )).get("_index");
		// If NotificationRegister yields no instance, nothing is registered and nothing is
		// reported to the user.
		if (NotificationRegister.getInstance( mContext ) != null) {		
			NotificationRegister.getInstance( mContext ).deviceAdd( tiveDeviceIndexString );
		}
	}
	
	private void onClickBtn5() {	
		TiveDataSet dataSetDevice = DatabaseHandler.getInstance().selectDeviceList(mContext);		
		
		if (dataSetDevice == null) { 		
			TiveLog.print(  "(makeDeviceHashMap #)" 
					      + " selectDeviceList null");		
			TiveLog.print("(makeDeviceHashMap #) return");		
			return;
		} else {
			dataSetDevice.printAll();
		}
		
		
		
		// Mirrors onClickBtn4 but unregisters the first listed device.
		String tiveDeviceIndexString = (dataSetDevice.getData( 0 )).get("_index");
		if (NotificationRegister.getInstance( mContext ) != null) {		
			NotificationRegister.getInstance( mContext ).deviceRemove( tiveDeviceIndexString );
		}
	}
	private void onClickBtn6() {
	}
	public void onClick(View v) {
		TiveLog.print("Z130131GCMActivity::onClick");
		
		// Matches the clicked view by identity against the buttons stored in initLayout; any other
		// view only logs an error.
		if (v == mBtn1) {
			TiveLog.print("mBtn1");
			
			onClickBtn1();
		} else if (v == mBtn2) {
			TiveLog.print("mBtn2");
			
			onClickBtn2();
		} else if (v == mBtn3) {
			TiveLog.print("mBtn3");
			
			onClickBtn3();
		} else if (v == mBtn4) {
			TiveLog.print("mBtn4");
			
			onClickBtn4();
		} else if (v == mBtn5) {
			TiveLog.print("mBtn5");
			
			onClickBtn5();
		} else if (v == mBtn6) {
			TiveLog.print("mBtn6");
			
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}
	
	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) { 
		// positive button
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) { 	
			startReleaseTask();
		}
	}
	/**
	 * Always returns false. Only COMMON_INVALID_DATA has a handler; other ids are logged.
	 */
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		boolean isShow = false;
		
		TiveDialogShow.DialogID Id = TiveDialogShow.getDialogIDwithHashCode(dialogId);		
		
		switch (Id) {
			case COMMON_INVALID_DATA: {	
				onDialogButtonClick_COMMON_INVALID_DATA(buttonType);
			} break;
						
			default: {	
				TiveLog.print("onDialogButtonClick:: Default::" + Id);
			} break;
		}
		
		return isShow;
	}
	
	
	
	private void onNaviButtonClick_LEFT() {
		startReleaseTask();
	}
	private void onNaviButtonClick_RIGHT() {			
		// MainActivity opens on top of this activity, which is not finished.
		activityMainActivity();
	} 
	public boolean onNaviButtonClick(int buttonType) { 		
		// 1: left button, 2: right button
		if (1 == buttonType) {	
			onNaviButtonClick_LEFT();
		}
		else
		if (2 == buttonType) {			
			onNaviButtonClick_RIGHT();			
		}
		
		return false;
	}
	
		
	
	/**
	 * Loading does no background work and always reports the OK id, so onCompletedTASK_LOADING
	 * always takes its success branch.
	 */
	private Integer doInBackgroundTASK_LOADING() {
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	private Integer doInBackgroundTASK_RELEASE() {
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}
	public Integer doInBackground(int taskId) {	
		Integer tiveDialogId = null;
		
		switch (taskId) {
			case TASK_LOADING: {
				TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
				tiveDialogId = doInBackgroundTASK_LOADING();
			} break;
			case TASK_RELEASE: {
				TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
				tiveDialogId = doInBackgroundTASK_RELEASE();
			} break;
		}
			
		// Stays null for task ids without a case, namely SUSPEND and RESTART.
		return tiveDialogId;
	}
	
	
				
	private void onCompletedTASK_LOADING(int taskId, Integer dialogId) {
		// Any id other than OK is shown as a dialog and leaves mIsLoadingCompleted false, so
		// suspend stays disabled and release later finishes directly.
		if (dialogId != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {		
			TiveDialogShow.showTiveDialog( dialogId, this, mContext );
		} else {
			TiveUtil.setup(this);			
			
			mIsLoadingCompleted = true;	
		}
		
	}
	private void onCompletedTASK_RELEASE(int taskId, Integer dialogId) {
		// On OK the activity finishes. Otherwise the returned id is shown as a dialog and the
		// activity stays open with mIsWorking still true, so further release requests are ignored.
		if (dialogId != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {		
			TiveDialogShow.showTiveDialog( dialogId, this, mContext );
		} else {
			finish();
		}
	}
	/**
	 * Only LOADING and RELEASE get completion handling; results for SUSPEND and RESTART are
	 * dropped.
	 */
	public void onCompleted(int taskId, Integer dialogId) { 
		if (taskId == TASK_LOADING){
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(taskId, dialogId);
		} else
		if (taskId == TASK_RELEASE){
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(taskId, dialogId);
		}
		
	}
		
		
} // end of class
