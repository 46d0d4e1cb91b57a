/*
 * Shows a setup screen for one device whose data arrives in the launching Intent, where the user
 * can view and change its video resolution and audio enable flag, or open a password screen.
 * onCreate builds a library argument from shared preferences, branding values and the device, lays
 * out three grouped tables, then starts a loading task that reads audio and resolution through
 * jniRTSP and fills the rows when it completes. Every background step is a TiveTask keyed by one
 * of the TASK_ ids and routed back through doInBackground and onCompleted. The save navigation
 * button writes both values back. Back, the left navigation button and the failure dialogs all
 * lead to the release path, which finishes the activity. The flags mIsLoadingCompleted, mIsWorking
 * and mIsSuspended tie loading, release and the pause/resume tasks together.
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
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveNetworkInterface;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.object.TiveSpinnerDataIncenRemoteSetupResolution;
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemComboBoxView;
import com.sylelin.tive.view.table.GroupTableItemDetailView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.JNIReferenceArgument;
import exam.aview.jniRTSP;

import java.util.Iterator;
import java.util.Set;

public class IncenRemoteSetupDeviceActivity extends Activity implements View.OnClickListener,
										OnTiveDialogListener, OnTiveTaskListener,
										OnTiveNaviListener,
										GroupTableItemView.OnGroupTableItemViewListener, OnTiveSpinnerListener {

	/**
	 * Task ids handed to each TiveTask and compared again in doInBackground and onCompleted to
	 * pick the branch for that task.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	private final int TASK_SAVE = 10;
	
	/**
	 * Id given to the resolution TiveSpinner; onSelectedItem does not check it because this is the
	 * only spinner the screen creates.
	 */
	private final int SPINNER_RESOLUTION = 1;

	/**
	 * Built from the launching Intent in onCreate. init and every jniRTSP call read its device
	 * type or MAC, so it must be set before init runs.
	 */
	private TiveIncenDevice					mTiveIncenDevice		= null;

	private Context mContext = null;

	/**
	 * Set only after a successful load. It gates suspend and decides whether release runs a task
	 * or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Turns true on the first release and is never cleared, so release happens at most once for
	 * this activity.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set when a suspend task starts on pause and cleared when the next resume starts the restart
	 * task, so each restart follows a suspend.
	 */
	private boolean mIsSuspended = false;
	
	/**
	 * Interface name from TiveNetworkInterface, copied into the library argument in init.
	 */
	private String mIFName = null;
	private String mLoginIDString = null;
	private String mLoginPWString = null;

	/**
	 * This default of 1 is kept when the preference INCEN_INT_MODE is absent.
	 */
	private int mIncenMode = 1;
	private String mRSIPString = null;
	private String mRSPortString = null;
	private String mMSIPString = null;
	private String mMSPortString = null;

	/**
	 * Bundle of server addresses, login and device identity passed to every jniRTSP call; built
	 * once in init.
	 */
	private TiveIncenLibArgument mTiveIncenLibArgument =  null;
	/**
	 * Holds the resolution list and the current choice. The loading task fills it, the spinner
	 * changes it and save reads it.
	 */
	private TiveSpinnerDataIncenRemoteSetupResolution mTiveSpinnerData = null;

	private int mBackupLibResolution = 0;
    /**
     * Audio state read from the device during loading; stays false if that read reports an error.
     */
    private boolean mBackupIsLibAudio = false;

	private TiveNavigationBar	mNavigationBar		= null;
	private LinearLayout mButtons1Layout = null, mButtons2Layout = null; 
	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;

	private GroupTableView mGroupTableView1 = null;
	private GroupTableItemComboBoxView mResolutionComboBoxView = null;
	
	private GroupTableView mGroupTableView2 = null;
	private GroupTableItemCheckBoxView mAudioCheckBoxView = null;
	
	private GroupTableView mGroupTableView3 = null;
	private GroupTableItemDetailView mPasswordDetailView = null;

	
	// Task
	private void startLoadingTask() {
		// Starts the read of audio and resolution; the result lands in LOADING_onCompletedTASK,
		// which fills the rows.
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask tiveTask = new TiveTask(TASK_LOADING, mContext, 0, this);
		tiveTask.execute(new String[] {});
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());

		// Only a pause that really suspended leads to a restart, so the first onResume after
		// onCreate finds the flag false and does nothing. The flag is cleared before the task
		// starts, so a second resume cannot start another.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask tiveTask = new TiveTask(TASK_RESTART, mContext, 0, this);
			tiveTask.execute(new String[] {});
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());

		// A pause before loading has finished starts nothing and leaves mIsSuspended false, so the
		// matching resume also skips its restart.
		if (mIsLoadingCompleted) {
			TiveTask tiveTask = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			tiveTask.execute(new String[] {});
			mIsSuspended = true;
		}
	}

	private void startTASK_RELEASE() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

		// Guards against a second release from repeated back presses or a dialog button arriving
		// while one is already under way.
		if (mIsWorking == false) {
			mIsWorking = true;

			// Before loading succeeds there is nothing to release, so the activity finishes
			// directly. This is the path taken from the invalid-data and load-failure dialogs.
			if (mIsLoadingCompleted == true) {
				TiveTask tiveTask = new TiveTask(TASK_RELEASE, mContext, 0, this);
				tiveTask.execute(new String[] {});
			} else {
				finish();
			}

			// Cleared so that a pause after release does not start a suspend task.
			mIsLoadingCompleted = false;
		}
	}

	private void startTASK_SAVE() {
		TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + this.getClass().getName());
		TiveTask tiveTask = new TiveTask(TASK_SAVE, mContext, 0, this);
		tiveTask.execute(new String[] {});
	} 
	
	
	private void init() {
		// Must run first: it fills the login, mode and server fields that the argument object
		// below copies.
		getLibArgumentForP2P();
        
        mIFName = TiveNetworkInterface.getInstance().getName();
        // Reads mTiveIncenDevice, so onCreate has to build the device from the Intent before
        // calling init.
        mTiveIncenLibArgument = new TiveIncenLibArgument(mRSIPString, mRSPortString, mMSIPString, mMSPortString, 
        												mIncenMode, mLoginIDString, mLoginPWString, mIFName, mTiveIncenDevice.mDeviceMAC);
        
        mTiveSpinnerData = new TiveSpinnerDataIncenRemoteSetupResolution(mContext);
	}

	private void initLayout() {		
		setContentView(R.layout.incen_remote_setup_device_activity);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_setup);
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mButtons1Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_2);
		mBtn1 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");

		mButtons1Layout.setVisibility(View.GONE);
		mButtons2Layout.setVisibility(View.GONE);
		
		// Creates the rows that LOADING_onCompletedTASK later fills, so this must run before the
		// loading task starts.
		initGroupTableView1();
		initGroupTableView2();
		initGroupTableView3();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean resultIntent = false;
		super.onCreate(savedInstanceState);

		TiveLog.print("IncenRemoteSetupDeviceActivity::onCreate");

		mContext = this;

		//	Get Intent Data
		Intent intent = getIntent();
		// Any non-null Intent counts as valid. Its extras are logged key by key before the device
		// is built from it.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			Set<String> sKey = extras.keySet();     // Get Key
			Iterator<String> iterator = sKey.iterator();
			TiveLog.print("bundle.size: " + extras.size());
			while(iterator.hasNext())
			{
				Object obj = iterator.next();
				Object objV =  extras.get((String)obj);

				TiveLog.print("key: " + obj);
				TiveLog.print("    Value: obj Type: " + (objV == null ? "null" : objV.getClass().getName()));
				TiveLog.print("    Value:         : " + extras.get((String) obj));
			}

			resultIntent = true;
			mTiveIncenDevice = new TiveIncenDevice(intent);
			mTiveIncenDevice.print();
		} else {
			resultIntent = false;
		}

		// Order matters: init needs the device, and the loading task needs both the spinner data
		// from init and the rows from initLayout.
		if (resultIntent == true) {
			init();
			initLayout();
			startLoadingTask();
		}
		else {
			// Without data the screen is never laid out. The dialog's first button leads to
			// startTASK_RELEASE, which just finishes because nothing was loaded.
			int dialogID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(dialogID, this, mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		TiveLog.print("IncenRemoteSetupDeviceActivity::onDestroy");
	}	
	
	@Override
	protected void onPause() {
		super.onPause();

		TiveLog.print("IncenRemoteSetupDeviceActivity::onPause");

		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();

		TiveLog.print("IncenRemoteSetupDeviceActivity::onResume");

		startRestartViewerTask();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
	}	

	private void goIncenRemoteSetupDevicePWActivity() {
		Intent intent = new Intent(this, IncenRemoteSetupDevicePWActivity.class);
		
		// The device writes its own fields into the Intent that starts the password screen.
		mTiveIncenDevice.makeIntent(intent);
		
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		TiveLog.print("IncenRemoteSetupDeviceActivity::onKeyDown");

		// Back is handled entirely by the release path and is not passed to the superclass, so the
		// activity ends only when release finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startTASK_RELEASE();
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	// Button Click
	private void onClickBtn1() {
	}

	private void onClickBtn2() {
	}

	private void onClickBtn3() {
	}

	private void onClickBtn4() {
	}

	private void onClickBtn5() {
	}

	private void onClickBtn6() {
	}	

	@Override
	public void onClick(View view) {
		TiveLog.print("IncenRemoteSetupDeviceActivity::onClick");

		if (view == mBtn1) {
			TiveLog.print("mBtn1");
			onClickBtn1();
		} else if (view == mBtn2) {
			TiveLog.print("mBtn2");
			onClickBtn2();
		} else if (view == mBtn3) {
			TiveLog.print("mBtn3");
			onClickBtn3();
		} else if (view == mBtn4) {
			TiveLog.print("mBtn4");
			onClickBtn4();
		} else if (view == mBtn5) {
			TiveLog.print("mBtn5");
			onClickBtn5();
		} else if (view == mBtn6) {
			TiveLog.print("mBtn6");
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}	
	
	// Dialog Click
	private void onDialogButtonClick_COMMON_INVALID_DATA(int button) {
		// Button 0 goes to release, which here finishes straight away because loading never ran;
		// other buttons do nothing.
		switch (button) {
			case TiveDialog.BUTTON_TYPE_POSITIVE:
				startTASK_RELEASE();
				break;

		default:
			break;
		}
	}
	
	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int button) {
		switch (button) {
			case TiveDialog.BUTTON_TYPE_POSITIVE:
				startTASK_RELEASE();
				break;
	
			default:
				break;
		}
	}	

	private void onDialogButtonClick_ERROR_CODE_START(int id, int button) {
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");

		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");

		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}	
	
	@Override
	public boolean onDialogButtonClick(int id, int button) {
		// Maps the int id back to its DialogID. A failing task returns the failure dialog's int
		// id, so that dialog's buttons arrive here.
		TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(id);

		switch (dialogID) {
		case COMMON_INVALID_DATA:
			onDialogButtonClick_COMMON_INVALID_DATA(button);
			break;
		case COMMON_DOINBACKGROUND_RESULT_FAIL:
			onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(button);
			break;

		case ERROR_CODE_START:
			onDialogButtonClick_ERROR_CODE_START(id, button);
			break;			
		default:
			TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
			break;
		}

		return false;
	}

	
	// Navigation Button Click
	private void onNaviButtonClick_LEFT() {
		startTASK_RELEASE();
	}

	private void onNaviButtonClick_RIGHT() {
		if (mIsLoadingCompleted) {
			startTASK_SAVE();
		}
	}	
	
	@Override
	public boolean onNaviButtonClick(int button) {
		// Button numbers match the setButton calls in initLayout: 1 is back and 2 is save.
		switch (button) {
			case 1:
				onNaviButtonClick_LEFT();
				break;
			case 2:
				onNaviButtonClick_RIGHT();
				break;

		default:
			break;
		}

		return false;
	}

	private Integer LOADING_doInBackgroundTASK() {
		// The result codes are dialog ids, so a failure result can be shown directly as the
		// matching dialog when the task completes.
		int result_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		int result_Fail = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
		int result = result_OK;
		
		// Both reads always run, even after the first fails, and either failure makes the whole
		// load fail. For example, audio OK and a resolution error gives result_Fail.
		if (!getLibAudio()) {
			result = result_Fail;
		}
		
		if (!getLibResolutionInfo()) {
			result = result_Fail;
		}
		
		return result;
	}	
	
	private void LOADING_onCompletedTASK(int taskId, Integer resultType) {
		int result_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		// On failure the result id is shown as a dialog whose button 0 releases. Because
		// mIsLoadingCompleted stays false, that release finishes at once.
		if (resultType != result_OK) {
			TiveDialogShow2.showTiveDialog(resultType, this, mContext);
		} else {
			// getLibResolutionInfo has filled the spinner data, so its current name becomes the
			// row value. Only from this point may suspend and release run tasks.
			mResolutionComboBoxView.setNodeValue(mTiveSpinnerData.getName());
			mAudioCheckBoxView.setChecked(mBackupIsLibAudio);
			mIsLoadingCompleted = true;
		}
	}	

	private Integer RELEASE_doInBackgroundTASK() {
		// Always reports success, so completion always takes the finish branch.
		return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}	
	
	private void RELEASE_onCompletedTASK(int taskId, Integer resultType) {
		
		int result_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		if (resultType != result_OK) {
			TiveDialogShow2.showTiveDialog(resultType, this, mContext);
		} else {
			// Result code 11 is handed back to whichever activity started this one.
			setResult(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD);
			finish();
		}
	}	
	
	private Integer SAVE_doInBackgroundTASK() {
		int result_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		int result_Fail = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
		int result = result_OK;
		
		// The checkbox is read here, at save time. Audio is written before resolution, and both
		// writes are attempted even if the first fails.
		if (!setLibAudio(mAudioCheckBoxView.isChecked())) {
			result = result_Fail;
		}
		
		if (!setLibResolution()) {
			result = result_Fail;
		}
		
		return result;
	}	
	
	private void SAVE_onCompletedTASK(int taskId, Integer resultType) {
		int result_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		// Save reports by toast only and leaves the screen open either way. Nothing is reset, so
		// the user can save again.
		if (resultType != result_OK) {
			Toast.makeText(mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
		}
	}		

	@Override
	public Integer doInBackground(int taskId) {
		// Dispatches on the id given when the task was created; any other id returns null.
		Integer result = null;

		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			result = LOADING_doInBackgroundTASK();
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			result = RELEASE_doInBackgroundTASK();
		} else if (taskId == TASK_SAVE) {
			TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + this.getClass().getName());
			result = SAVE_doInBackgroundTASK();
		}
			
		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer resultType) {
		
		// Same dispatch as doInBackground; ids without a branch are ignored.
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			LOADING_onCompletedTASK(taskId, resultType);
		} else if (taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			RELEASE_onCompletedTASK(taskId, resultType);
		} else if (taskId == TASK_SAVE) {
			TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + this.getClass().getName());
			SAVE_onCompletedTASK(taskId, resultType);
		}
	}

	
	// Group Touch Event
	private void onChangeGroup_ResolutionComboBoxView(GroupTableItemView groupTableItemView) {
		// A new spinner is made each time and opened at the current position, so the list shows
		// the present choice.
		TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, SPINNER_RESOLUTION);
		
		tiveSpinner.setItems(mTiveSpinnerData.getArray(), mTiveSpinnerData.getPosition());
		tiveSpinner.show();
	}

	private void onChangeGroup_AudioCheckBoxView(GroupTableItemView groupTableItemView) {
		// Touching the row flips the box. The new state reaches the device only when save runs.
		boolean res = mAudioCheckBoxView.isChecked();
		mAudioCheckBoxView.setChecked(!res);
	}	
	
	private void onChangeGroup_PasswordDetailView(GroupTableItemView groupTableItemView) {
		goIncenRemoteSetupDevicePWActivity();
	}

	
	@Override
	public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {
		
		// Items are matched by identity against the three rows made in the initGroupTableView
		// methods.
		if (mResolutionComboBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemComboBoxView ");
			onChangeGroup_ResolutionComboBoxView(groupTableItemView);
		} else if (mAudioCheckBoxView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemCheckBoxView ");
			onChangeGroup_AudioCheckBoxView(groupTableItemView);
		} else if (mPasswordDetailView == groupTableItemView) {
			TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemDetailView ");
			onChangeGroup_PasswordDetailView(groupTableItemView);
		}
		

		return false;
	}

	@Override
	public boolean onSelectedItem(int id, int selected) {
		
		// The spinner gives a list position. The data object turns it into the index that
		// setLibResolution later sends, and the label is then refreshed from the new selection.
		mTiveSpinnerData.setIndexWithSpinnerPosition(selected);
		mResolutionComboBoxView.setNodeValue(mTiveSpinnerData.getName());
		
		return false;
	}


	// GroupTableView
	private void initGroupTableView1() {
		// Each table gets a heading and one row named through setNodeName, then
		// setLastNodeTypeTail once its last row is added.
		mGroupTableView1 = (GroupTableView)findViewById(R.id.group_table_view1);
		mGroupTableView1.setHead(getString(R.string.text_video));
		
		mResolutionComboBoxView = new GroupTableItemComboBoxView(mContext, this);
		subAddItemGroupTableView1(mResolutionComboBoxView, R.string.text_resolution);
		
		mGroupTableView1.setLastNodeTypeTail();
	}

	private void initGroupTableView2() {
		mGroupTableView2 = (GroupTableView)findViewById(R.id.group_table_view2);
		mGroupTableView2.setHead(getString(R.string.text_audio));
		
		// Starts unchecked; LOADING_onCompletedTASK sets the state read from the device.
		mAudioCheckBoxView = new GroupTableItemCheckBoxView(mContext, this, false);
		subAddItemGroupTableView2(mAudioCheckBoxView, R.string.text_enable_audio);
		
		mGroupTableView2.setLastNodeTypeTail();
	}

	private void initGroupTableView3() {
		mGroupTableView3 = (GroupTableView)findViewById(R.id.group_table_view3);
		mGroupTableView3.setHead(getString(R.string.text_system));
		
		mPasswordDetailView = new GroupTableItemDetailView(mContext, this);
		subAddItemGroupTableView3(mPasswordDetailView, R.string.text_password);
		
		mGroupTableView3.setLastNodeTypeTail();
	}

	private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id) {
		item.setNodeName(getString(R_string_id));		
		mGroupTableView1.addGroupTableItemView(item);
	}	

	private void subAddItemGroupTableView2(GroupTableItemView item, int R_string_id) {
		item.setNodeName(getString(R_string_id));		
		mGroupTableView2.addGroupTableItemView(item);
	}

	private void subAddItemGroupTableView3(GroupTableItemView item, int R_string_id) {
		item.setNodeName(getString(R_string_id));		
		mGroupTableView3.addGroupTableItemView(item);
	}

	
	// P2P
	private void getLibArgumentForP2P() {
		// Mode 0 is Context.MODE_PRIVATE. A missing login id or password comes back null, and the
		// mode falls back to 1, matching the field default.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		
		mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
		mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);

		mIncenMode = pref.getInt("INCEN_INT_MODE", 1);
		// Server addresses come from the branding singleton, not from preferences.
		mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
		mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
		mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
		mMSPortString = TiveBranding.getInstance().GetIncenMSPort();

		TiveLog.print(" ID     :" + mLoginIDString);
		// The password is logged only as a mask, or as null when absent.
		TiveLog.print(" PW     :" + (mLoginPWString != null ? "****" : null));
		TiveLog.print(" Mode   :" + mIncenMode);
		TiveLog.print(" RSIP   :" + mRSIPString);
		TiveLog.print(" RSPort :" + mRSPortString);
		TiveLog.print(" MSIP   :" + mMSIPString);
		TiveLog.print(" MSPort :" + mMSPortString);
	}	
	
	private boolean getLibAudio() {
		boolean ret = true;
		// Success is judged by errorInfo alone. resLib is logged and, when no error is reported,
		// turned into the audio flag.
		JNIErrorInfo errorInfo = new JNIErrorInfo();
		
		int resLib = jniRTSP.getInstance().P2PDeviceGetAudioEnable(
													mTiveIncenLibArgument.mMSIPString, mTiveIncenLibArgument.mMSPortString, 
													mTiveIncenDevice.mDeviceType, mTiveIncenLibArgument.mBrand, 
													mTiveIncenLibArgument.mUserIDString, mTiveIncenLibArgument.mUserPWString, 
													mTiveIncenLibArgument.mDeviceIDString, mTiveIncenLibArgument.mDevicePWString, 
													errorInfo);
		
		TiveLog.print("(getLibAudio #) resLib: " + resLib);
		TiveLog.print("(getLibAudio #) errorInfo: ");
		errorInfo.print();
		
		boolean resError = errorInfo.isError();
		
		if (resError) {
			ret = false;
		}
		
		if (!resError) {
			// On error mBackupIsLibAudio keeps its earlier value, which is false on the first
			// load.
			mBackupIsLibAudio = Tive.SUCCEEDED(resLib);
		}
		
		return ret;
	}
	
	private boolean getLibResolutionInfo() {
		boolean ret = true;
		JNIErrorInfo errorInfo = new JNIErrorInfo(); 
		// Receives the resolution data from the library call. It is copied into mTiveSpinnerData
		// only when no error is reported; otherwise the spinner data keeps what its constructor
		// gave it.
		JNIReferenceArgument jniReferenceArgument = new JNIReferenceArgument();
		
		int resLib = jniRTSP.getInstance().P2PDeviceGetResolutionInfo(
													mTiveIncenLibArgument.mMSIPString, mTiveIncenLibArgument.mMSPortString, 
													mTiveIncenDevice.mDeviceType, mTiveIncenLibArgument.mBrand, 
													mTiveIncenLibArgument.mUserIDString, mTiveIncenLibArgument.mUserPWString, 
													mTiveIncenLibArgument.mDeviceIDString, mTiveIncenLibArgument.mDevicePWString, 
													jniReferenceArgument, errorInfo);
		
		TiveLog.print("(getLibAudio #) resLib: " + resLib);
		TiveLog.print("(getLibAudio #) errorInfo: ");
		errorInfo.print();
		
		boolean resError = errorInfo.isError();
		
		if (resError) {
			ret = false;
		}
		
		if (!resError) {
			jniReferenceArgument.setToTiveSpinnerDataIncenRemoteSetupResolution(mTiveSpinnerData);
		}	
		
		return ret;
	}	

	private boolean setLibAudio(boolean audioEnable) {
		boolean ret = true;
		JNIErrorInfo errorInfo = new JNIErrorInfo();

		// Same connection arguments as the reads, plus the enable flag passed through
		// Tive.SUCCEEDED.
		int resLib = jniRTSP.getInstance().P2PDeviceSetAudioEnable(
															mTiveIncenLibArgument.mMSIPString, mTiveIncenLibArgument.mMSPortString, 
															mTiveIncenDevice.mDeviceType, mTiveIncenLibArgument.mBrand, 
															mTiveIncenLibArgument.mUserIDString, mTiveIncenLibArgument.mUserPWString, 
															mTiveIncenLibArgument.mDeviceIDString, mTiveIncenLibArgument.mDevicePWString, 
														    Tive.SUCCEEDED(audioEnable), errorInfo);

		TiveLog.print("(setLibAudio #) resLib: " + resLib);
		TiveLog.print("(setLibAudio #) errorInfo: ");
		errorInfo.print();

		// resLib does not affect the result; only errorInfo decides.
		boolean resError = errorInfo.isError();

		if (resError) {
			ret = false;
		}

		return ret;
	}

	private boolean setLibResolution() {
		boolean ret = true;
		JNIErrorInfo errorInfo = new JNIErrorInfo();

		// The index, not the spinner position, is sent; onSelectedItem keeps the two in step.
		int resolutionIndex = mTiveSpinnerData.getIndex();
		
		int resLib = jniRTSP.getInstance().P2PDeviceSetResolution(
															mTiveIncenLibArgument.mMSIPString, mTiveIncenLibArgument.mMSPortString, 
															mTiveIncenDevice.mDeviceType, mTiveIncenLibArgument.mBrand, 
															mTiveIncenLibArgument.mUserIDString, mTiveIncenLibArgument.mUserPWString, 
															mTiveIncenLibArgument.mDeviceIDString, mTiveIncenLibArgument.mDevicePWString, 
														    resolutionIndex, errorInfo);

		TiveLog.print("(setLibAudio #) resLib: " + resLib);
		TiveLog.print("(setLibAudio #) errorInfo: ");
		errorInfo.print();

		boolean resError = errorInfo.isError();

		if (resError) {
			ret = false;
		}

		return ret;
	}
}
