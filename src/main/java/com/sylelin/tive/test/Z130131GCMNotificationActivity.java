/*
 * Test screen opened from a push notification: it logs every extra in the launching intent, then
 * offers buttons to cancel that notification and to open the live viewer for the notified device.
 * onCreate builds the layout and starts a loading TiveTask, which is handed this activity as its
 * listener; doInBackground and onCompleted then dispatch on the task ID. A successful load sets
 * mIsLoadingCompleted, and onPause/onResume pair a suspend task with a restart task through
 * mIsSuspended. The back key, the left navigation button and the invalid-data dialog all end in
 * startReleaseTask, which finishes the activity either at once or after the release task
 * completes.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import java.util.Iterator;
import java.util.Set;

/**
 * Acts as its own click, dialog, task and navigation listener, so every callback lands in the
 * dispatch methods below.
 */
public class Z130131GCMNotificationActivity extends Activity 
					   implements View.OnClickListener, OnTiveDialogListener,
					   OnTiveTaskListener, 
					   OnTiveNaviListener
					   {
	// task
	private final int TASK_LOADING		= 1;			
	/**
	 * Only TASK_LOADING and TASK_RELEASE are handled in doInBackground and onCompleted; suspend
	 * and restart tasks get a null result and no completion handling.
	 */
	private final int TASK_RELEASE		= 2;			
	private final int TASK_SUSPEND		= 3;			
	private final int TASK_RESTART		= 4;			
	private Context				mContext				= null;			
	private TiveNavigationBar	mNavigationBar			= null;			
	/**
	 * Set only when the loading result is OK; it gates the suspend task and chooses between a
	 * release task and a direct finish, and startReleaseTask clears it.
	 */
	private boolean				mIsLoadingCompleted		= false;
	/**
	 * Never reset once set, so at most one release runs per activity instance even if back is
	 * pressed repeatedly.
	 */
	private boolean				mIsWorking				= false;			
	/**
	 * Set only after a suspend task is issued, so the first onResume after onCreate starts no
	 * restart task.
	 */
	private boolean				mIsSuspended			= false;	
	// UI
	private Button				mBtn1					= null;
	private Button				mBtn2					= null;
	private Button				mBtn3					= null;
	private Button				mBtn4					= null;
	private Button				mBtn5					= null;
	private Button				mBtn6					= null;

	public Z130131GCMNotificationActivity() {
		super();
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("Z130131GCMNotificationActivity::onCreate");
		mContext = this;
		boolean bValidity = true;
		Intent 	intent = getIntent();
		// A missing intent skips layout and loading and shows the invalid-data dialog instead.
		if(intent == null)
		{
			bValidity = false;
		} else {
			Bundle 	bundle = intent.getExtras();
			if (bundle == null) bundle = new Bundle();
			Set<String> keys = bundle.keySet();
			Iterator key_infor = keys.iterator();
			String key_name = "";
			Object key_value = null;
			TiveLog.print("bundle.size: " + bundle.size());
			// log every extra passed with the notification
			while(key_infor.hasNext())
			{
				// Keys and values are only logged here; the extras actually used are read later,
				// in onClickBtn1 and onClickBtn2.
				key_name = (String)key_infor.next();
				key_value = bundle.get(key_name);
				TiveLog.print("key: " + key_name);
				TiveLog.print("    Value: obj Type: " + (key_value == null ? "null" : key_value.getClass().getName()));
				TiveLog.print("    Value:         : " + bundle.get(key_name));
			}
		}
		// On the invalid path loading never ran, so mIsLoadingCompleted stays false and the
		// dialog's FINISH button makes startReleaseTask call finish directly.
		if ( bValidity == true )
		{
			initLayout();
			startLoadingTask();
		} else {
			TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("Z130131GCMNotificationActivity::onDestroy");
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
	    super.onPause();
		TiveLog.print("Z130131GCMNotificationActivity::onPause");
		// A suspend task is queued only once loading has completed; before that, pausing changes
		// nothing.
		startSuspendViewerTask();
 	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
		TiveLog.print("Z130131GCMNotificationActivity::onResume");
		// Pairs with onPause: a restart is issued only if a suspend was issued first.
		startRestartViewerTask();
 	}

	// P2P Setup
	private void onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data)
	{
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TiveLog.print("onActivityResult:: requestCode: " + requestCode);
        // Only requestCode 8 with resultCode 2 reaches the update handler; every other combination
        // is just logged.
        if (requestCode == TiveConstant.REQUEST_P2P_SERVER_SETUP)
        {
        	TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
        	switch (resultCode) {
			case TiveConstant.RESULT_CODE_UPDATE:
	        	TiveLog.print("RESULT_CODE_UPDATE:");
	        	onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
				break;
			default:
	        	TiveLog.print("RESULT_CODE_XXXXX:");
				break;
			}
		}
        else
        {
        	TiveLog.print("onActivityResult:: default RESULT_CODE");
        }
	}
	
	/**
	 * Loading Task started
	 */
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		new TiveTask(TASK_LOADING, mContext, 0, this).execute();
	}
	/**
	 * Restart Viewer Task started
	 */
	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		if ( mIsSuspended == true )
		{
			mIsSuspended = false;
			// The flag is cleared before the task starts, so a second onResume without an onPause
			// issues no second restart.
			new TiveTask(TASK_RESTART, mContext, 0, this).execute();
		}
	}
	/**
	 * Suspend Viewer Task started
	 */
	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		if ( mIsLoadingCompleted == true )
		{
			new TiveTask(TASK_SUSPEND, mContext, 0, this).execute();
			// Set after queuing, so the next onResume knows a restart is owed.
			mIsSuspended = true;
		}
	}
	/**
	 * Release Task started
	 */
	private void startReleaseTask()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		if ( mIsWorking == false )
		{
			mIsWorking = true;
			// After a completed load the activity finishes only when the release task reports OK;
			// otherwise nothing was loaded and it finishes immediately.
			if ( mIsLoadingCompleted == true )
			{
				new TiveTask(TASK_RELEASE, mContext, 0, this).execute();
			} else {
				this.finish();
			}
			// Cleared so that the onPause that follows finishing does not queue a suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	/** 
	 * activity XXX
	 */
	private void activityXXActivity()
	{
	}

	/**
	 *  Main Activity
	 */
	private void activityMainActivity()
	{
		Intent newIntent = new Intent(this, MainActivity.class);
		startActivity(newIntent);
	}
	
	// init Layout
	private void initLayout()
	{
		setContentView(R.layout.z_ym_z_test);
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle("Z130131GCMNotificationActivity");
		// Button indices 1 and 2 are the same values onNaviButtonClick tests for left and right.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_add, 0);
		mNavigationBar.setClickListener(this);
		mBtn1 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		// The digit labels are overwritten for buttons 1 and 2 just below; buttons 3 to 6 keep
		// them.
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");
		mBtn1.setText("remove Noti");
		mBtn2.setText("Go");
	}
	
	/**
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		TiveLog.print("Z130131GCMNotificationActivity::onKeyDown");
		boolean isRet = false;
		// Back is routed to the release sequence instead of the default handling, so finishing
		// waits for the release task when loading completed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			startReleaseTask();
		} else {
			isRet = super.onKeyDown(keyCode, event);
		}
		return isRet;
	}

	private void onClickBtn1()
	{
		// With no "noti_id" extra the id defaults to 0, and cancel is called with 0.
		int noti_id = getIntent().getIntExtra("noti_id", 0);
		TiveLog.print(noti_id + "");
        NotificationManager notiMan = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notiMan.cancel(noti_id);
	}

	private void onClickBtn2()
	{
	    // The "mac" extra is the lookup key; if the register instance or the matching device is
	    // null the click does nothing.
	    String added_device_mac = getIntent().getStringExtra("mac");
	    
	    if(NotificationRegister.getInstance(mContext) == null)
	    {
	    	return;
	    }
	    String added_device = NotificationRegister.getInstance(mContext).getDevice(added_device_mac);
	     
        if(added_device == null)
        {
        	return;
        }
	    
	    TiveLog.print(added_device);
	     
        // open the live viewer for the notified device
        Intent INewCameraBySD = new Intent();
        INewCameraBySD.setClass(mContext, LiveViewerActivity.class);
        // The device string from the register is passed to the viewer under "_index".
        INewCameraBySD.putExtra("_index", added_device);
        startActivity(INewCameraBySD);
        // Releasing right after starting the viewer makes this screen finish, so back from the
        // viewer does not return here.
        startReleaseTask();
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

	// Button Click
	@Override
	public void onClick(final View view) {
		TiveLog.print("Z130131GCMNotificationActivity::onClick");
		// Matches on view identity against the stored buttons; any other clicked view is only
		// logged.
		if ( view == mBtn1 )
		{
			TiveLog.print("mBtn1");
			onClickBtn1();
		} else if ( view == mBtn2 )
		{
			TiveLog.print("mBtn2");
			onClickBtn2();
		} else if ( view == mBtn3 )
		{
			TiveLog.print("mBtn3");
			onClickBtn3();
		} else if ( view == mBtn4 )
		{
			TiveLog.print("mBtn4");
			onClickBtn4();
		} else if ( view == mBtn5 )
		{
			TiveLog.print("mBtn5");
			onClickBtn5();
		} else if ( view == mBtn6 )
		{
			TiveLog.print("mBtn6");
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}

	/**
	 * COMMON_INVALID_DATA
	 * 
	 * @param iButton
	 */
	private void onDialogButtonClick_COMMON_INVALID_DATA(final int iButton)
	{
		// Only button 0, the FINISH button, acts; other buttons leave the dialog without effect.
		switch (iButton)
		{
		// FINISH
		case TiveDialog.BUTTON_TYPE_POSITIVE:
		{
			// Release Task Action
			startReleaseTask();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @param iDialogHashCode
	 * @param iButton
	 */
	@Override
	public boolean onDialogButtonClick(final int iDialogHashCode,
			final int iButton) {
		// The dialog reports itself by hash code, which is mapped back to its DialogID before the
		// switch.
		DialogID dialogID = TiveDialogShow
				.getDialogIDwithHashCode(iDialogHashCode);
		switch (dialogID)
		{
		case COMMON_INVALID_DATA:
		{
			onDialogButtonClick_COMMON_INVALID_DATA(iButton);
		}
		break;
		default:
			TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
			break;
		}

		return false;
	}
	
	/**
	 * Left(BACK) button
	 */
	private void onNaviButtonClick_LEFT()
	{
		// Release Task Action
		startReleaseTask();
	}
	
	/**
	 *  Right button: Main Screen
	 */
	private void onNaviButtonClick_RIGHT()
	{
		activityMainActivity();
	}
	
	@Override
	public boolean onNaviButtonClick(final int iButton) {
		// 1 is the back button and 2 the add button configured in initLayout; any other index is
		// ignored.
		if (1 == iButton)
		{
			onNaviButtonClick_LEFT();
		} else if (2 == iButton)
		{
			onNaviButtonClick_RIGHT();
		}
		return false;
	}
	
	/**
	 * @return
	 */
	private Integer doInBackgroundTASK_LOADING()
	{
		// No work is done, so loading always reports OK and onCompletedTASK_LOADING always marks
		// loading complete.
		return Integer.valueOf(DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode());
	}
	/**
	 * @return
	 */
	private Integer doInBackgroundTASK_RELEASE()
	{
		// Likewise always OK, so onCompletedTASK_RELEASE always finishes the activity.
		return Integer.valueOf(DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode());
	}

	/**
	 * DoInBackground
	 * 
	 * @param iTaskID
	 */
	@Override
	public Integer doInBackground(int iTaskID)
	{
	    // Stays null for TASK_SUSPEND and TASK_RESTART, which have no background step here.
	    Integer iResultID = null;
	    if ( iTaskID == TASK_LOADING )
	    {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
	    	iResultID = doInBackgroundTASK_LOADING();
	    } else if ( iTaskID == TASK_RELEASE )
	    {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
	    	iResultID = doInBackgroundTASK_RELEASE();
	    }
	    return iResultID;
	}

	/**
	 * @param iTaskID
	 * @param iResultID
	 */
	private void onCompletedTASK_LOADING(int iTaskID, Integer iResultID)
	{
		// A non-OK result is itself the hash code of the dialog to show, so the value is passed
		// straight to showTiveDialog.
		if ( iResultID.intValue() != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() )
		{
			TiveDialogShow.showTiveDialog(iResultID, this, mContext);
		} else {
			mIsLoadingCompleted = true;
		}
	}
	/**
	 * @param iTaskID
	 * @param iResultID
	 */
	private void onCompletedTASK_RELEASE(int iTaskID, Integer iResultID)
	{
	    if ( iResultID.intValue() != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() )
	    {
	    	TiveDialogShow.showTiveDialog(iResultID, this, mContext);
	    } else {
		    // Finishing happens only here on the release-task path; an error result leaves the
		    // activity open behind the dialog.
		    this.finish();
	    }
	}

	/**
	 * @param iTaskID
	 */
	@Override
	public void onCompleted(int iTaskID, Integer iResultID)
	{
	    // Completions of suspend and restart tasks match neither branch and are ignored.
	    if ( iTaskID == TASK_LOADING )
	    {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
	    	onCompletedTASK_LOADING(iTaskID, iResultID);
	    } else if ( iTaskID == TASK_RELEASE )
	    {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
	    	onCompletedTASK_RELEASE(iTaskID, iResultID);
	    }
	}
}
