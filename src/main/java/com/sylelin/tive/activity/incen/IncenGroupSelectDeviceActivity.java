/*
 * An Android screen that receives a list of online devices through its launching Intent, shows
 * them in a checkable list, and lets the user tick up to a maximum number of them. onCreate reads
 * the extras, builds the adapter and layout, then starts a loading task. TiveTask calls back into
 * doInBackground and onCompleted, which dispatch on the task id. A successful load pushes the data
 * set into the adapter. The flags mIsLoadingCompleted, mIsSuspended and mIsWorking order the
 * pause, resume and release steps. Every way out (back key, left or right navigation button, error
 * dialog) goes through startTASK_RELEASE, which ends in finish().
 */
package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.adapter.IncenListAdapter;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.dialog.TiveDialogShow2.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import java.util.Iterator;
import java.util.Set;

/**
 * The activity is its own listener for button clicks, dialog buttons, task callbacks,
 * navigation-bar buttons and list-item clicks, so each callback below dispatches by comparing the
 * view, id or type it receives.
 */
public class IncenGroupSelectDeviceActivity extends Activity implements
		// below are listener
		            View.OnClickListener,  OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener,
		// below: item clicks of the device list view
		            AdapterView.OnItemClickListener {

	/**
	 * Task ids handed to TiveTask and echoed back into doInBackground and onCompleted; only
	 * LOADING and RELEASE get work there, so SUSPEND and RESTART return a null result and have no
	 * completion handling.
	 */
	private final int TASK_LOADING = 1; 
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	
	/* ======================================================================================
	 *                               input intent key values
	 * ======================================================================================
	 */
	                               // intent_key     // type        // param details           
	public static final String INTENT_KEY_ON_LINE_DEVICE_LIST_VAL_TIVE_DATA_SET_2 
	                                                         = "on_line_device_list_var_tive_data_set_2";  
	/**
	 * Optional extra holding the maximum number of devices that may be checked; when it is absent,
	 * mSelectMaxNum keeps ACTIVITY_DEFAULT_GROUP_COUNT (4).
	 */
	public static final String INTENT_KEY_SELECT_MAX_NUM_VAL_INT 
	                                                         = "select_max_num_var_int";
	
	/* ======================================================================================
	 *                               input param values
	 * ======================================================================================
	 */
	public static final int REQUEST_CODE_DEFAULT = 1;
	
	private final int ACTIVITY_DEFAULT_GROUP_COUNT = 4;
	private TiveDataSet2 mOnlineDeviceTiveDataSet2 = null;
	private int mSelectMaxNum = ACTIVITY_DEFAULT_GROUP_COUNT;

	
	/* ======================================================================================
	 *                               return data definition
	 * ======================================================================================
	 */
	public static final int RESULT_CODE_DEVICES_SELECTED  = 10;
	
	/* ======================================================================================
	 *                               Local Variable
	 * ======================================================================================
	 */
	private Context mContext = null;
	/**
	 * Set only after the loading task reports success; it gates suspend and decides whether
	 * release runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Latched true by the first release request and never cleared here, so every later release
	 * request is ignored.
	 */
	private boolean mIsWorking          = false;
	/**
	 * Set when a suspend task is started, so onResume restarts only after a real suspend and not
	 * on the first resume following onCreate.
	 */
	private boolean mIsSuspended        = false;
	
	

	/* ======================================================================================
	 *              Layout variables Definition
	 * ======================================================================================
	 */
	private TiveNavigationBar mNavigationBar = null;
	
	/**
	 * Rows of numbered buttons that initLayout hides with View.GONE, so their click handlers can
	 * only be reached if the rows are made visible again.
	 */
	private LinearLayout mButtons1Layout = null;
	private LinearLayout mButtons2Layout = null;
	
	// for Test 
	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;
	
	private ListView mListView = null;
	/**
	 * Owns the checked state of each row; item clicks, the OK button and the returned index array
	 * all read it.
	 */
	private IncenListAdapter mListAdapter = null;
	

    /**
     * Runs on each successful onCreate; the result arrives in TASK_LOADING_onCompleted through
     * onCompleted.
     */
    private void startTASK_LOADING() {
        TiveLog.print("ACT","  TASK:: Loading:: "+ this.getClass().getName());
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    /**
     * Called from every onResume, but a task starts only if a suspend happened first; the flag is
     * cleared before starting, so two resumes give one restart.
     */
    private void startTASK_RESTART() {
        TiveLog.print("ACT", "  TASK:: Restart:: "+ this.getClass().getName());
        if (mIsSuspended) {
            mIsSuspended = false;
        
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }
    }
    
    /**
     * Skipped until loading has completed, so a pause during loading, or after release has cleared
     * the flag, starts no suspend task.
     */
    private void startTASK_SUSPEND() {
        TiveLog.print("ACT","  TASK:: Suspend:: "+ this.getClass().getName());
        if (mIsLoadingCompleted) {
            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();
            mIsSuspended = true;
        }
    }
    

	/**
	 * Without a finished load there is nothing to release, so the activity finishes at once. For
	 * example, the invalid-data dialog path never loads and goes straight to finish().
	 */
	private void startTASK_RELEASE() {
	    TiveLog.print("ACT","  TASK:: Release:: "+ this.getClass().getName());
	    if (!mIsWorking) {
	        mIsWorking = true;
	        if (mIsLoadingCompleted) {
	            TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
	            task.execute();
	        } else {
	            finish();
	        }
	        // Cleared whether or not a task was started, so the onPause that follows finish() does
	        // not start a suspend task.
	        mIsLoadingCompleted = false;
	    }
	}
	
	/**
	 * Must run before initLayout, which attaches this adapter to the list view.
	 */
	private void init() {
	    // setting listAdapter as below
	    mListAdapter = new IncenListAdapter(mContext, 1);
	}
	
	
	private void initLayout() {
		
		setContentView(R.layout.incen_group_select_device_activity);

		// setting Navigation Bar
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		// Button type 1 is the left "back" button and type 2 the right "OK" button, matching the
		// branches in onNaviButtonClick.
		mNavigationBar.setButton(1, R.string.button_back, 0);
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);
		
		
		mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);
		mBtn1 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)  TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);

		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");

		mButtons1Layout.setVisibility(View.GONE);
		mButtons2Layout.setVisibility(View.GONE);

		// list view
		mListView = (ListView) findViewById(R.id.incen_group_select_device_activity_list_view);
		mListView.setOnItemClickListener(this);
		// The adapter has no device data yet; it is filled only when the loading task succeeds.
		mListView.setAdapter(mListAdapter);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("IncenGroupSelectDeviceActivity::onCreate");
		
		
		mContext = this;
		
		// Only a null Intent makes the data invalid; a missing bundle or missing extras still take
		// the valid path.
		boolean isTiveValidData = true;
        Intent intent = getIntent();
        
        
        // Check Intent key,value vis LOG
        if (intent == null) {
            isTiveValidData = false;
        } else {
        	
            // The loop below only logs each extra's key, type and value; nothing is stored from
            // it.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();

                TiveLog.print("bundle.size: " + bundle.size());
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = bundle.get(key);
                    
                    TiveLog.print("key: " + key);
                    TiveLog.print("    Value: obj Type: " + (obj == null ? "null" : obj.getClass().getName()));
                    TiveLog.print("    Value:         : " + bundle.get(key));
                }
            }            
        }

		// Get Tive Data set from intent 
		if (isTiveValidData) {
			// The device list arrives as a Serializable TiveDataSet2 and is kept for the adapter
			// once loading completes.
			mOnlineDeviceTiveDataSet2 = (TiveDataSet2)intent.getSerializableExtra(INTENT_KEY_ON_LINE_DEVICE_LIST_VAL_TIVE_DATA_SET_2);
			mOnlineDeviceTiveDataSet2.print();
			
			mSelectMaxNum = intent.getIntExtra(INTENT_KEY_SELECT_MAX_NUM_VAL_INT, ACTIVITY_DEFAULT_GROUP_COUNT);
			
			// Order matters: the adapter is created first, the layout attaches it, and the loading
			// task fills it afterwards.
			init();
			initLayout();
			
			startTASK_LOADING();
			
		} else {
			// With no Intent, the user sees the invalid-data dialog; its button 0 leads to
			// startTASK_RELEASE, which finishes because loading never completed.
			int intDialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_INVALID_DATA);
			TiveDialogShow2.showTiveDialog(intDialogID, this, mContext);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("IncenGroupSelectDeviceActivity::onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("IncenGroupSelectDeviceActivity::onPause");
		
        // Suspend is tied to every pause, including the one caused by finish();
        // startTASK_SUSPEND's own checks decide whether a task starts.
        startTASK_SUSPEND();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("IncenGroupSelectDeviceActivity::onResume");
		
        startTASK_RESTART();
	}
	
	
	/* ======================================================================================
	 *                               Result Code
	 * ======================================================================================
	 */
	private void onActivityResult_RESULT_CODE_DEVICES_SELECTED(Intent data) {
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		// Only request code 1 with result code 10 is routed to a handler; any other combination is
		// just logged.
		if (requestCode == REQUEST_CODE_DEFAULT) {
			TiveLog.print("REQUEST_CODE_DEFAULT:");
			switch (resultCode) {
				case RESULT_CODE_DEVICES_SELECTED:
					TiveLog.print("RESULT_CODE_XXXX:");
					onActivityResult_RESULT_CODE_DEVICES_SELECTED(data);
					break;

				default:
					TiveLog.print("RESULT_CODE_XXXXX:");
					break;
			}
		} else {
			TiveLog.print("onActivityResult:: default RESULT_CODE");
		}

	}

	
	/* ======================================================================================
	 *                              1. Go to Specific Activity
	 * ======================================================================================
	 */

	private void goMainActivity() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	

	/* ======================================================================================
	 * #0. In Activity
	 * ======================================================================================
	 */
    @Override
    // need this function to support KeyBoard Back 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenGroupSelectDeviceActivity::onKeyDown");

        boolean return_value = true;
        // Back starts the same release path as the left navigation button, and super.onKeyDown is
        // not called for this key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
        	startTASK_RELEASE();
            return_value = false;
        } else {
            return_value = super.onKeyDown(keyCode, event);
        }

        // true:  Consumes the event here, ignoring the default key handling.
        // false: default implementation (handle it normally - in Activity::onKeyDown)
        return return_value;
    }

    
	// #1. In Activity (button real handling)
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
	
	// #2. In Activity
	@Override
	public void onClick(View v) {
		TiveLog.print("IncenGroupSelectDeviceActivity::onClick");

		// Buttons are matched by reference against the fields set in initLayout; any other view
		// that routes here, such as the navigation bar's clicks, falls to the logging branch.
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

	/* ======================================================================================
	 *                               Common Dialog Handling
	 * ======================================================================================
	 */

	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		// Button type 0 of the invalid-data dialog closes the screen through release; other button
		// types do nothing.
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE ) {
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType) {
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE ) {
			startTASK_RELEASE();
		}
	}

	private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int buttonType) {
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonType) {
		// The int id from the dialog is mapped back to the DialogID enum so the switch can pick a
		// per-dialog handler.
		DialogID dialogId = TiveDialogShow2.getDialogIDWithIntID(dialogID);
		switch (dialogId) {

			// Common
			case COMMON_INVALID_DATA:
				onDialogButtonClick_COMMON_INVALID_DATA(buttonType);
				break;

			case COMMON_DOINBACKGROUND_RESULT_FAIL:
				onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonType);
				break;

			case ERROR_CODE_START:
				onDialogButtonClick_ERROR_CODE_START(dialogID, buttonType);
				break;

			default:
				TiveLog.print("onDialogButtonClick:: Default::" + dialogId);
				break;
		}

		// Always reports the click as not consumed, whichever handler ran.
		return false;
	}

	/* ======================================================================================
	 *                               Common Navi Click Handling
	 * ======================================================================================
	 */

    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }
    
	private void onNaviButtonClick_RIGHT() {
		// With nothing checked, OK is ignored and the screen stays open; otherwise the result is
		// set before release, so it is in place when finish() runs.
		if ( mListAdapter.getCheckedCount() > 0 ) {
			setResultWithSelectedDevice();
			startTASK_RELEASE();
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			onNaviButtonClick_LEFT();
		} else if (2 == buttonType) {
			onNaviButtonClick_RIGHT();
		}
		
		return false;
	}

	private Integer TASK_LOADING_doInBackground() {
		
		// Loading does no work of its own and always reports the OK dialog id, which onCompleted
		// treats as success.
		return TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}
	
	
	private void TASK_LOADING_onCompleted(int task, Integer result) {
		int intDialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// Success is judged by comparing the returned id with the OK id; any other value counts as
		// a failure and is itself used as a dialog id.
		boolean isDoInBackgroundFailed       = (result != intDialogID);
		
		
		
		if (isDoInBackgroundFailed ) {
			// A failure shows the dialog whose id the background step returned, for example
			// COMMON_DOINBACKGROUND_RESULT_FAIL, whose button 0 then releases the screen.
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		} else {
			// The adapter gets the data set only after a successful load, so an empty list means
			// loading has not finished or has failed.
			setListAdapterNotifyDataSetChanged();

			// Set only after the adapter is filled; suspend and release rely on this flag.
			mIsLoadingCompleted = true;
		}	
		
	}
	
	
	
	private Integer TASK_RELEASE_doInBackground() {
		return TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}
	
	private void TASK_RELEASE_onCompleted(int task, Integer result) {
		int intDialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		boolean isDoInBackgroundFailed       = (result != intDialogID);
		
		if (isDoInBackgroundFailed ) {
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		} else {
			// finish() runs only when the release task returns the OK id; a failure leaves the
			// activity open behind the error dialog.
			finish();
		}	
	}

	
	
	
	
	@Override
	public Integer doInBackground(int task) {
		// Stays null for SUSPEND and RESTART, since only LOADING and RELEASE are dispatched below.
		Integer result = null;
		
		if (task == TASK_LOADING) {
		    TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "+ this.getClass().getName());
		    result = TASK_LOADING_doInBackground();	
			
		} else if (task == TASK_RELEASE) {
		    TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "+ this.getClass().getName());
		    result = TASK_RELEASE_doInBackground();	
			
		}

		return result;
	}

	@Override
	public void onCompleted(int task, Integer result) {
		// Completions of SUSPEND and RESTART tasks fall through both branches and are ignored.
		if (task == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "+ this.getClass().getName());
            TASK_LOADING_onCompleted(task, result);	
		} else if (task == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "+ this.getClass().getName());
            TASK_RELEASE_onCompleted(task, result);	
		}
	}


	
	/* ======================================================================================
	 *                               AdapterView.OnItemClickListener
	 * ======================================================================================
	 */
	private void onItemClickOnToOff(AdapterView<?> parent, View view,  int position, long id) {
		// The count is only logged here; unchecking needs no limit check.
		int checkedCount = mListAdapter.getCheckedCount();
		TiveLog.print("checkedCount: "    + checkedCount );
		
		// uncheck the selected item
		mListAdapter.setCheck(position, false);
		
	}
	
	private void onItemClickOffToOn(AdapterView<?> parent, View view,  int position, long id) {
		// The limit is checked before checking the row: with mSelectMaxNum 4 and three rows
		// checked, a fourth tap checks (3 < 4), but a fifth tap shows the toast (4 >= 4) and
		// changes nothing.
		int checkedCount = mListAdapter.getCheckedCount();
		TiveLog.print("checkedCount: "    + checkedCount );
		
		// error when the maximum number of selected items is reached
		if ( checkedCount >= mSelectMaxNum   ) {
	        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_message_device_select_error),Toast.LENGTH_SHORT).show();
		} else {
			// check the selected item
			mListAdapter.setCheck(position, true);
		}
	}	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap toggles the row: already checked means uncheck, otherwise try to check within the
		// limit.
		TiveLog.print("onItemClick");

		// 선택여부에 따라 -->>
		if ( mListAdapter.isChecked(position) ) {
			onItemClickOnToOff(parent, view, position, id);
		} else {
			onItemClickOffToOn(parent, view, position, id);
		}		
	}
	
	
	/**
	 * Hands the whole online-device data set to the adapter, which rebuilds its rows from it.
	 */
	private void setListAdapterNotifyDataSetChanged() {
		// set data
		mListAdapter.notifyDataSetChanged(mOnlineDeviceTiveDataSet2);
	}
	

	private void setResultWithSelectedDevice() {
		Intent return_intent = new Intent();
		
		
		// check count
		int checkCount = mListAdapter.getCheckedCount();
		
		
		// get selected index
		int [] returnIndexArray = new int [checkCount];
		// Next free slot in returnIndexArray; it ends equal to the number of checked rows found.
		int selectedIndex = 0;
		// Scans rows in list order, so indices come out ascending. For example, rows 1 and 3
		// checked gives {1, 3}.
		for(int i = 0; i < mListAdapter.getCount(); i++ ) {
			if ( mListAdapter.isChecked(i) ) {
				returnIndexArray[selectedIndex] = i;
				selectedIndex++;
				// Stops once mSelectMaxNum indices are collected; item clicks already keep the
				// checked count at or below that limit.
				if ( selectedIndex == mSelectMaxNum ) {
					break;
				}
			}
		}
		
		

        // The caller gets the list positions of the checked devices under this key, not the device
        // records themselves.
        return_intent.putExtra("online_index_var_int_array", returnIndexArray);
		// RESULT_CODE_DEVICES_SELECTED (10) is the only result code this screen sets; every other exit just
		// finishes.
		setResult(RESULT_CODE_DEVICES_SELECTED, return_intent);
	}
}
