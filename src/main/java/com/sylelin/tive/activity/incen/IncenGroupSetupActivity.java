/*
 * Lets the user pick a channel count for a live-view group, assign an online device to each
 * channel slot, and then open a live viewer with that selection. On create it reads the stored
 * login values and server addresses and builds two tables. A background task then fetches the
 * online device list and seeds the channel-count spinner; the second table becomes visible only if
 * that task succeeds. All screen state centres on a 32-slot list of device indices, where null
 * marks an empty slot, and notifyDataSetChanged rebuilds row visibility, names and delete icons
 * from that list after every change.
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

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData2;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.database.TiveIncenDevice;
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
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.object.TiveSpinnerDataIncenGroupSetupLayout;
import com.sylelin.tive.view.table.GroupTableItemComboBoxView;
import com.sylelin.tive.view.table.GroupTableItemDetailView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIP2PDeviceListInfo;
import exam.aview.jniRTSP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as its own listener for clicks, dialogs, background tasks, the navigation bar, table rows,
 * the spinner and row delete buttons, so every callback below works on the shared fields of this
 * one instance.
 */
public class IncenGroupSetupActivity extends Activity implements View.OnClickListener,
                                                                 OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener,
                                                                 GroupTableItemView.OnGroupTableItemViewListener, OnTiveSpinnerListener,
                                                                 GroupTableItemDetailView.OnGroupTableItemDetailViewListener {
    
    /**
     * Task ids passed to TiveTask and matched again in doInBackground and onCompleted; only
     * TASK_LOADING and TASK_RELEASE have work there, so doInBackground returns null for the other
     * two and onCompleted ignores them.
     */
    private final int       TASK_LOADING                     = 1;
    private final int       TASK_RELEASE                     = 2;
    private final int       TASK_SUSPEND                     = 3;
    private final int       TASK_RESTART                     = 4;
    /**
     * Spinner id handed to TiveSpinner; onSelectedItem does not check it, since this is the only
     * spinner this screen opens.
     */
    private final int       ACTIVITY_SPINNER_LAYOUT          = 1;
    
    /**
     * Only this request code paired with RESULT_CODE_DEVICES_SELECTED reaches
     * onActivityResult_RESULT_CODE_DEVICES_SELECTED; every other pair is only logged.
     */
    public static final int REQUEST_CODE_DEFAULT             = 1;
    public static final int RESULT_CODE_DEVICES_SELECTED     = 10;
                                                             
    private Context         mContext                         = null;

    /**
     * Set only when loading succeeds and cleared by startTASK_RELEASE; it decides both whether
     * onPause suspends and whether release runs a task or finishes at once.
     */
    private boolean         mIsLoadingCompleted              = false;
    /**
     * Once true it is never reset, so startTASK_RELEASE acts at most once even if the back key,
     * the left navigation button and a dialog all request it.
     */
    private boolean         mIsWorking                       = false;
    /**
     * Set when a suspend task starts on pause and cleared on the next resume, so a restart task
     * only follows a real suspend; the first onResume after onCreate does nothing.
     */
    private boolean         mIsSuspended                     = false;
    
    // JNIP2PDeviceListInfo
    private String          mLoginIDString                   = null;
    private String          mLoginPWString                   = null;
    //getSharedPreferences
    private int             mIncenMode                       = 1;
    //TiveBranding
    private String          mRSIPString                      = null;
    private String          mRSPortString                    = null;
    private String          mMSIPString                      = null;
    private String          mMSPortString                    = null;
    /**
     * Filled by the JNI device-list call in the loading task; mOnlineDeviceTiveDataSet2 is taken
     * from it only when that call succeeds.
     */
    private JNIP2PDeviceListInfo mDeviceListInfo             = null;
    
    /**
     * Online devices returned by the device-list call; slot values in the selection list are
     * indices into this set, and the whole set is passed to the selection activity.
     */
    private TiveDataSet2    mOnlineDeviceTiveDataSet2        = null;
    /**
     * One entry per channel slot, always 32 long; null means empty, otherwise the value is an
     * index into mOnlineDeviceTiveDataSet2. Slots at or beyond the current channel count are
     * forced back to null by updateSelectedDeviceArrayList.
     */
    private ArrayList<Integer> mSelectedOnlineDeviceIndexIntegerArrayList = null;
    
    /**
     * Index of the detail row last tapped; onActivityResult_RESULT_CODE_DEVICES_SELECTED writes or clears this
     * slot, so it must still point at that row when the selection activity returns.
     */
    private int             mEnteredPosition                 = 0;

    /**
     * Holds the channel-count choices and the current choice; its display name is parsed by
     * getNumberOfTotalChannel.
     */
    private TiveSpinnerDataIncenGroupSetupLayout 
                            mTiveSpinnerData                 = null;
    
    /**
     * Extra key under which the selection activity's result carries the chosen device indices as
     * an int array.
     */
    public static final String
        RESULT_INTENT_KEY_ONLINE_INDEX_VAL_INT_ARRAY = "online_index_var_int_array";         
                            
    private TiveNavigationBar
                            mNavigationBar                   = null;
                            
    /**
     * Rows of six numbered test buttons; both rows are hidden in initLayout and their click
     * handlers are empty.
     */
    private LinearLayout    mButtons1Layout                  = null;
    private LinearLayout    mButtons2Layout                  = null;
    private Button          mBtn1                            = null;
    private Button          mBtn2                            = null;
    private Button          mBtn3                            = null;
    private Button          mBtn4                            = null;
    private Button          mBtn5                            = null;
    private Button          mBtn6                            = null;

    /**
     * Holds only the channel-count combo box row.
     */
    private GroupTableView mGroupTableView1 = null;
    private GroupTableItemComboBoxView mGroupLayoutComboBoxView = null;
    
    /**
     * Holds the 32 detail rows and stays hidden until loading succeeds.
     */
    private GroupTableView mGroupTableView2                  = null;

    /**
     * Detail rows in slot order, parallel to mSelectedOnlineDeviceIndexIntegerArrayList: row i
     * shows and deletes slot i, and rows are matched to their slot by identity.
     */
    private ArrayList<GroupTableItemDetailView> mGroupTableItemDetailViewArrayList = null;
    
    /**
     * Must run before initLayout, because initGroupTableView2 creates one row per existing entry
     * of the row list.
     */
    private void init() {
        mSelectedOnlineDeviceIndexIntegerArrayList = new ArrayList<Integer>(TiveConstant.DEF_INCEN_MAX_GROUP);
        mTiveSpinnerData                           = new TiveSpinnerDataIncenGroupSetupLayout(mContext);
        mGroupTableItemDetailViewArrayList         = new ArrayList<GroupTableItemDetailView>(TiveConstant.DEF_INCEN_MAX_GROUP);
        
        // Both lists are filled with 32 nulls because ArrayList.set needs an existing index; the
        // capacity given to the constructor leaves them empty, and set would throw.
        for (int i = 0; i < TiveConstant.DEF_INCEN_MAX_GROUP; i++) {
            mSelectedOnlineDeviceIndexIntegerArrayList.add(i, null);
            mGroupTableItemDetailViewArrayList.add(i, null);
        }
        
        // Only reads stored values here; the network call waits for the loading task.
        getLibArgumentForP2P();
    }
    
    private void initLayout() {
        setContentView(R.layout.incen_group_setup_activity);
        
        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.tab_layout);
        // Button ids 1 and 2 match the ids checked in onNaviButtonClick.
        mNavigationBar.setButton(1, R.string.button_back, 0);
        mNavigationBar.setButton(2, R.string.text_live, 0);
        mNavigationBar.setClickListener(this);

        mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
        mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);

        mBtn1           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
        mBtn2           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
        mBtn3           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
        mBtn4           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
        mBtn5           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
        mBtn6           = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);

        mBtn1.setText("1");
        mBtn2.setText("2");
        mBtn3.setText("3");
        mBtn4.setText("4");
        mBtn5.setText("5");
        mBtn6.setText("6");

        // test buttons are hidden
        mButtons1Layout.setVisibility(View.GONE);
        mButtons2Layout.setVisibility(View.GONE);
        
        this.initGroupTableView1();
        this.initGroupTableView2();
        // Detail rows stay hidden until TASK_LOADING_onCompleted succeeds and shows this table.
        mGroupTableView2.setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenGroupSetupActivity::onCreate");

        // Only a missing intent marks the data invalid; the extras are only logged, so an intent
        // without extras still loads normally.
        boolean isValid = true;
        mContext = this;

        Intent intent = this.getIntent();
        if (intent == null) {
            isValid = false;
        } else {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                Iterator<String> iterator = keySet.iterator();
                TiveLog.print("bundle.size: " + bundle.size());

                while (iterator.hasNext()) {
                    Object objKey = iterator.next();
                    Object objValue = bundle.get((String) objKey);

                    TiveLog.print("key: " + objKey);
                    TiveLog.print("    Value: obj Type: " + (objValue == null ? "null" : objValue.getClass().getName()));
                    TiveLog.print("    Value:         : " + bundle.get((String) objKey));
                }
            }
        }

        // On invalid data nothing is built, and the dialog's first button leads to
        // startTASK_RELEASE, which finishes at once because loading never completed.
        if (isValid) {
            this.init();
            this.initLayout();
            this.startTASK_LOADING();
        } else {
            int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("IncenGroupSetupActivity::onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TiveLog.print("IncenGroupSetupActivity::onPause");
        // Does nothing unless loading has completed.
        this.startTASK_SUSPEND();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("IncenGroupSetupActivity::onResume");
        // Does nothing unless an earlier onPause started a suspend task.
        this.startTASK_RESTART();
    }
    
    /**
     * Applies the indices picked in the selection activity, choosing a branch by comparing their
     * count with the free slots. The third branch allows exactly one more pick than there are free
     * slots, matching the limit goIncenGroupSelectDeviceActivity sends for an occupied row.
     * Example: 4 channels, slots [5, 7, 2, null], entered slot 0, result [8, 9]; one slot is free,
     * so slot 0 is cleared and the picks fill slots 0 and 3, giving [8, 7, 2, 9].
     */
    private void onActivityResult_RESULT_CODE_DEVICES_SELECTED(Intent intent) {
        int[] intArray = intent.getIntArrayExtra(RESULT_INTENT_KEY_ONLINE_INDEX_VAL_INT_ARRAY);
        
        // an empty array means nothing was changed
        if (intArray.length != 0) {
            // One pick simply replaces the entered slot, whether it was empty or not.
            if (intArray.length == 1) {
//                an item is selected
//                just change current position's value 
                mSelectedOnlineDeviceIndexIntegerArrayList.set(mEnteredPosition, intArray[0]);
            } else if (intArray.length <= this.getNumberOfEmpty()) {
//                items are selected than current position's value
//                seek empty position
                this.setSelectedDeviceAtEmptyPosition(intArray);
            } else if (intArray.length == this.getNumberOfEmpty() + 1) {
//                re-items are selected with multiple items including current position's value
//                current position's value is cleared once 
                mSelectedOnlineDeviceIndexIntegerArrayList.set(mEnteredPosition, null);
                
//                seek empty position
                this.setSelectedDeviceAtEmptyPosition(intArray);
            }

            // Runs for every non-empty result, so a result longer than the free count plus one
            // leaves the slots unchanged but still refreshes the rows.
            this.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        TiveLog.print("onActivityResult:: requestCode: " + requestCode);
        
        // Only REQUEST_CODE_DEFAULT with RESULT_CODE_DEVICES_SELECTED changes state; any other result code,
        // such as Activity.RESULT_CANCELED, is only logged.
        switch(requestCode) {
        case REQUEST_CODE_DEFAULT:
            TiveLog.print("REQUEST_CODE_DEFAULT:");
            switch(resultCode) {
            case RESULT_CODE_DEVICES_SELECTED:
                TiveLog.print("RESULT_CODE_XXXX:");
                this.onActivityResult_RESULT_CODE_DEVICES_SELECTED(intent);
                break;
                
            default:
                TiveLog.print("RESULT_CODE_XXXXX:");
                break;
            }
            break;
        default:
            TiveLog.print("onActivityResult:: default RESULT_CODE");
            break;
        }
    }
    
    /**
     * Passes the online device set and the most devices the user may pick for this row. If the
     * entered slot already holds a device, that device may be replaced, so the limit is one more
     * than the free slots. With 4 channels and 3 filled slots, tapping a filled row allows 2 picks
     * and tapping the empty row allows 1.
     */
    private void goIncenGroupSelectDeviceActivity() {
        Intent intent = new Intent(this, IncenGroupSelectDeviceActivity.class);
        Integer enterPositionInteger = mSelectedOnlineDeviceIndexIntegerArrayList.get(mEnteredPosition);
        
        intent.putExtra("on_line_device_list_var_tive_data_set_2", mOnlineDeviceTiveDataSet2);

        if (enterPositionInteger != null) {
            int numberOfEmpty = this.getNumberOfEmpty() + 1;
            intent.putExtra("select_max_num_var_int", numberOfEmpty);
        } else {
            int numberOfEmpty = this.getNumberOfEmpty();
            intent.putExtra("select_max_num_var_int", numberOfEmpty);
        }
        
        this.startActivityForResult(intent, REQUEST_CODE_DEFAULT);
    }
    
    /**
     * Opened only from the right navigation button after at least one slot is filled; it receives
     * one entry per channel from getSelectedDevice.
     */
    private void goIncenGroupLiveViewerActivity() {
        Intent intent = new Intent(this, IncenGroupLiveViewerActivity.class);
        
        TiveDataSet2 tiveDataSet2 = getSelectedDevice();
        intent.putExtra("device_val_tivedataset2", tiveDataSet2);

        this.startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenGroupSetupActivity::onKeyDown");
        boolean ret = true;

        // The back key is not passed to super; it goes through startTASK_RELEASE, so leaving
        // follows the same path as the left navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = false;
            startTASK_RELEASE();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
    
    /**
     * Empty handlers for the hidden test buttons.
     */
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
    public void onClick(View v) {
        TiveLog.print("IncenGroupSetupActivity::onClick");

        // Views are matched by identity against the six test buttons; the navigation bar and table
        // rows report through their own listeners, so any other view is only logged.
        if (v == mBtn1) {
            TiveLog.print("mBtn1");
            this.onClickBtn1();
        } else if (v == mBtn2) {
            TiveLog.print("mBtn2");
            this.onClickBtn2();
        } else if (v == mBtn3) {
            TiveLog.print("mBtn3");
            this.onClickBtn3();
        } else if (v == mBtn4) {
            TiveLog.print("mBtn4");
            this.onClickBtn4();
        } else if (v == mBtn5) {
            TiveLog.print("mBtn5");
            this.onClickBtn5();
        } else if (v == mBtn6) {
            TiveLog.print("mBtn6");
            this.onClickBtn6();
        } else {
            TiveLog.print("Error: ");
        }
    }

    /**
     * Button 0 on the invalid-data dialog leaves the screen; other buttons are not handled here.
     */
    private void onDialogButtonClick_COMMON_INVALID_DATA(int button) {
        if (button == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }
    
    /**
     * Reached after a failed load; since loading never completed, startTASK_RELEASE finishes the
     * activity without a release task.
     */
    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int button) {
        if (button == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }
    
    /**
     * Only logs; the dialog closes with no change of state.
     */
    private void onDialogButtonClick_ERROR_CODE_START(int intID, int button) {
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
    }
    
    @Override
    public boolean onDialogButtonClick(int intID, int button) {
        // Converts the numeric dialog id back to its enum to route the button; the method always
        // returns false.
        TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(intID);
        
        switch (dialogID) {
        case COMMON_INVALID_DATA:
            onDialogButtonClick_COMMON_INVALID_DATA(button);
            break;
        case COMMON_DOINBACKGROUND_RESULT_FAIL:
            onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(button);
            break;
        case ERROR_CODE_START:
            onDialogButtonClick_ERROR_CODE_START(intID, button);
            break;
        default:
            TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
            break;
        }

        return false;
    }

    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }
    
    /**
     * The live viewer opens only when at least one slot is filled; with no selection the button
     * does nothing.
     */
    private void onNaviButtonClick_RIGHT() {
        if (getNumberOfSelected() > 0) {
            goIncenGroupLiveViewerActivity();
        }
    }
    
    @Override
    public boolean onNaviButtonClick(int id) {
        // Ids 1 and 2 are the ones given to setButton in initLayout.
        if (1 == id)  onNaviButtonClick_LEFT();
        else if (2 == id) onNaviButtonClick_RIGHT();
        return false;
    }

    /**
     * Runs on the task's worker thread; its result is a dialog id, which TASK_LOADING_onCompleted
     * compares with the OK id.
     */
    private Integer TASK_LOADING_doInBackground() {     // Non-UI Thread
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intIDFail = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        int intID = intIDOK;

        //JNIP2PDeviceListInfo
        boolean isDeviceListLoaded = this.getLibLoadP2PDeviceInfo();
       
        if (isDeviceListLoaded == false) {
            intID = intIDFail;
        }

        // Spinner choices are seeded even when the device-list call fails; the failure shows only
        // through the returned id.
        this.getInitDataOfGroupLaout();
        
        return intID;
    }

    private void TASK_LOADING_onCompleted(int taskID, Integer ret) {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

        // On failure the fail dialog is shown and mIsLoadingCompleted stays false, so pausing does
        // not suspend and leaving finishes directly.
        if (ret != intID) {
            TiveDialogShow2.showTiveDialog(ret, this, mContext);
        } else {
            // Refreshes rows from the loaded spinner data before the device table is shown.
            this.notifyDataSetChanged();
            mGroupTableView2.setVisibility(View.VISIBLE);
            mIsLoadingCompleted = true;
        }
    }

    /**
     * Has no release work; it always returns the OK id, so TASK_RELEASE_onCompleted finishes the
     * activity.
     */
    private Integer TASK_RELEASE_doInBackground() {     // Non-UI Thread
        return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
    }

    private void TASK_RELEASE_onCompleted(int taskID, Integer ret) {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        if (ret != intID) {
            TiveDialogShow2.showTiveDialog(ret, this, mContext);
        } else {
            finish();
        }
    }

    /**
     * Called by TiveTask off the UI thread; it dispatches on the task id and returns null for ids
     * other than loading and release.
     */
    @Override
    public Integer doInBackground(int taskID) {
        Integer ret = null;

        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
            ret = TASK_LOADING_doInBackground();
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
            ret = TASK_RELEASE_doInBackground();
        } else {
            // Error
        }

        return ret;
    }

    /**
     * Runs on the UI thread once the background step finishes; results for suspend and restart
     * tasks are ignored.
     */
    @Override
    public void onCompleted(int taskID, Integer ret) {   // UI Thread

        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
            TASK_LOADING_onCompleted(taskID, ret);
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
            TASK_RELEASE_onCompleted(taskID, ret);
        }
    }

    /**
     * The background step fills mOnlineDeviceTiveDataSet2 and the spinner data, which the UI
     * thread reads only after onCompleted.
     */
    private void startTASK_LOADING() {
        TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    private void startTASK_RESTART() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());

        if (mIsSuspended == true) {
            mIsSuspended = false;
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }
    }

    private void startTASK_SUSPEND() {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());

        if (mIsLoadingCompleted == true) {
            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();

            // The flag is set right after the task starts, so the next onResume starts a restart.
            mIsSuspended = true;
        }
    }

    private void startTASK_RELEASE() {
        TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

        if (mIsWorking == false) {
            mIsWorking = true;

            // Without completed loading there is no release work, so the activity finishes at
            // once.
            if (mIsLoadingCompleted == true) {
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            } else {
                finish();
            }

            // Cleared whether or not a task started, so a pause during release does not start a
            // suspend task.
            mIsLoadingCompleted = false;
        }
    }
    
    /**
     * Opens the channel-count spinner at the current choice; the pick comes back through
     * onSelectedItem.
     */
    private void onChangeGroup_GroupLayoutComboBoxView(GroupTableItemView groupTableItemView) {
        TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, ACTIVITY_SPINNER_LAYOUT);

        tiveSpinner.setItems(mTiveSpinnerData.getArray(), mTiveSpinnerData.getPosition());
        tiveSpinner.show();
    }
    
    /**
     * Finds the tapped row's slot by identity and stores it in mEnteredPosition before starting
     * the selection activity.
     */
    private void onChangeGroup_GroupTableItemDetailViewArrayList(GroupTableItemView groupTableItemView) {
        GroupTableItemDetailView groupTableItemDetailView = null;
        
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            groupTableItemDetailView = mGroupTableItemDetailViewArrayList.get(i);
            
            if (groupTableItemView == groupTableItemDetailView) {
                mEnteredPosition = i;
                break;
            }
            
            // Reset so that, when no row matches, the check below sees null and nothing starts;
            // mEnteredPosition then keeps its previous value.
            groupTableItemDetailView = null;
        }
        
        if (groupTableItemDetailView != null) {
            goIncenGroupSelectDeviceActivity();
        }
    }
    
    @Override
    public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {
        TiveLog.print("onChangeGroupTableItem");
                
        // Any row other than the combo box is treated as a detail row.
        if (mGroupLayoutComboBoxView == groupTableItemView) {
            TiveLog.print("(onChangeGroupTableItem #) mGroupLayoutComboBoxView ");
            onChangeGroup_GroupLayoutComboBoxView(groupTableItemView);
        } else {
            TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemDetailViewArrayList ");
            onChangeGroup_GroupTableItemDetailViewArrayList(groupTableItemView);
        }
        
        return false;
    }
    
    @Override
    public boolean onSelectedItem(int spinnerId, int position) {
        TiveLog.print("onSelectedItem");
        // Applies the spinner position and refreshes everything; switching from 4 to 2 channels
        // empties slots 2 and 3.
        this.notifyDataSetChanged(position);
        return false;
    }

    @Override
    public boolean onClickedDeleteButton(GroupTableItemDetailView groupTableItemDetailView) {
        TiveLog.print("(onClickedDeleteButton #)");
        
        //mGroupTableItemDetailViewArrayList(Position) ==> groupTableItemDetailView 
        //mSelectedOnlineDeviceIndexIntegerArrayList ==> null
        groupTableItemDetailView.setOnDeleteImage(false);
        
        // The slot whose row matches by identity is emptied; notifyDataSetChanged then relabels
        // that row with the choose-device text and refreshes every delete icon.
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            if (mGroupTableItemDetailViewArrayList.get(i) == groupTableItemDetailView) {
                mSelectedOnlineDeviceIndexIntegerArrayList.set(i, null);
                break;
            }
        }
        
        notifyDataSetChanged();
        return false;
    }
    
    private void initGroupTableView1() {
        mGroupTableView1 = (GroupTableView) findViewById(R.id.group_table_view1);
        mGroupTableView1.setHead(getString(R.string.manage_layout_info_info_head_group_info));

        mGroupLayoutComboBoxView = new GroupTableItemComboBoxView(mContext, this);
        this.subAddItemGroupTableView(mGroupTableView1,
                                      mGroupLayoutComboBoxView,
                                      R.string.manage_multiview_info_info_head_devices);
        
        // Marks the only row as the table's last node.
        mGroupTableView1.setLastNodeTypeTail();
    }

    private void initGroupTableView2() {
        mGroupTableView2 = (GroupTableView) findViewById(R.id.group_table_view2);
        mGroupTableView2.setHead(getString(R.string.manage_multiview_info_info_head_devices));
        GroupTableItemDetailView groupTableItemDetailView = null;
        
        // Creates one row per list entry, so 32 rows; all start unnamed and are named by
        // updateDetailViewNodeName below.
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            groupTableItemDetailView = new GroupTableItemDetailView(mContext,
                                                                    this,
                                                                    2,
                                                                    this);
            mGroupTableItemDetailViewArrayList.set(i, groupTableItemDetailView);
            this.subAddItemGroupTableView(mGroupTableView2,
                                          groupTableItemDetailView,
                                          null);
        }
        
        // Works before the device list exists because every slot is still null, so no lookup into
        // mOnlineDeviceTiveDataSet2 happens.
        this.updateDetailViewNodeName();
        
        mGroupTableView2.setLastNodeTypeTail();
    }
    
    /**
     * Adds a row whose label comes from a string resource.
     */
    private void subAddItemGroupTableView(GroupTableView groupTableView,
                                          GroupTableItemView groupTableItemView,
                                          int id) {
        groupTableItemView.setNodeName(getString(id));
        groupTableView.addGroupTableItemView(groupTableItemView);
    }

    /**
     * Adds a row with a label given as a string; detail rows pass null and are named afterwards.
     */
    private void subAddItemGroupTableView(GroupTableView groupTableView,
                                          GroupTableItemView groupTableItemView,
                                          String nodeName) {
        groupTableItemView.setNodeName(nodeName);
        groupTableView.addGroupTableItemView(groupTableItemView);
    }
    
    /**
     * Reads the login pair and mode from the private "prefTive" preferences, defaulting to null
     * and 1, and reads the server addresses and ports from TiveBranding. Only the MS address and
     * port and the login pair are used by the device-list call; the RS values and the mode are
     * only logged here.
     */
    private void getLibArgumentForP2P() {
        SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
        
        mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
        mIncenMode = pref.getInt("INCEN_INT_MODE", 1);
        
        mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
        mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
        mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
        mMSPortString = TiveBranding.getInstance().GetIncenMSPort();
        
        TiveLog.print(" ID     :" + mLoginIDString);
        // The password is masked in the log.
        TiveLog.print(" PW     :****");
        TiveLog.print(" Mode   :" + mIncenMode);
        TiveLog.print(" RSIP   :" + mRSIPString);
        TiveLog.print(" RSPort :" + mRSPortString);
        TiveLog.print(" MSIP   :" + mMSIPString);
        TiveLog.print(" MSPort :" + mMSPortString);
    }
    
    private boolean getLibLoadP2PDeviceInfo() {
        mDeviceListInfo = new JNIP2PDeviceListInfo();
        
        TiveLog.print(" ID     :" + mLoginIDString);
        TiveLog.print(" PW     :****");
        TiveLog.print(" MSIP   :" + mMSIPString);
        TiveLog.print(" MSPort :" + mMSPortString);
        
        // The JNI call fills mDeviceListInfo from the MS server using the stored login, and
        // Tive.SUCCEEDED judges its return code. On failure mOnlineDeviceTiveDataSet2 keeps its
        // old value, which is null on the first load.
        if ( Tive.SUCCEEDED( jniRTSP.getInstance().P2PGetDeviceListInfo(mMSIPString,
                                                                        mMSPortString,
                                                                        mLoginIDString, 
                                                                        mLoginPWString, 
                                                                        mDeviceListInfo)) == false )
        {
            TiveLog.print("(libLoadP2PDeviceInfo #) P2PGetDeviceListInfo"+" Failed !!");
            return false;
        } else {
            mOnlineDeviceTiveDataSet2 = mDeviceListInfo.getOnlineTiveDataSet2();
        }
        
        return true;
    }
    
    /**
     * The choices offered are 2 and 4 channels, starting at position 0.
     */
    private void getInitDataOfGroupLaout() {
        int numberOfTotalChannelIntegerArray[] = {2, 4};
        int numberOfTotalChannelPosition = 0;
        
        this.setInitDataOfTiveSpinnerData(numberOfTotalChannelIntegerArray,
                                          numberOfTotalChannelPosition);
    }
    
    private void setInitDataOfTiveSpinnerData(int array[], int position) {
        mTiveSpinnerData.setInit(array, position);
    }
    
    /**
     * Rebuilds the screen from the spinner choice and the slot list. Order matters: slots beyond
     * the channel count are cleared before rows are renamed and their delete icons set, so a
     * hidden slot never keeps a device or counts as selected.
     */
    private void notifyDataSetChanged() {
        mGroupLayoutComboBoxView.setNodeValue(mTiveSpinnerData.getName());
        
        int numberOfTotalChannel = this.getNumberOfTotalChannel();
        this.updateDeviceListVisible(numberOfTotalChannel);
        this.updateSelectedDeviceArrayList(numberOfTotalChannel);
        this.updateDetailViewNodeName();
        this.updateDetailViewRemoveButton();
    }
    
    /**
     * Stores the spinner position before the full refresh reads it.
     */
    private void notifyDataSetChanged(int position) {
        mTiveSpinnerData.setIndexWithSpinnerPosition(position);
        this.notifyDataSetChanged();
    }
    
    // the spinner name starts with the channel count, e.g. "4 ..."
    private int getNumberOfTotalChannel() {
        // Parsed on every call, so every count below follows the current spinner choice.
        return Tive.toInt(mTiveSpinnerData.getName().split(" ")[0]);
    }

    /**
     * Counts non-null slots across all 32 entries; since notifyDataSetChanged clears slots beyond
     * the channel count, this equals the filled visible slots.
     */
    private int getNumberOfSelected() {
        int ret = 0;
        Integer integer;
        
        for (int i = 0; i < mSelectedOnlineDeviceIndexIntegerArrayList.size(); i++) {
            integer = mSelectedOnlineDeviceIndexIntegerArrayList.get(i);
            if (integer != null) {
                ret++;
            }
        }
        
        return ret;
    }
    
    private int getNumberOfEmpty() {
        // Example: 4 channels with slots 0 and 2 filled gives 4 - 2 = 2 free slots.
        return this.getNumberOfTotalChannel() - this.getNumberOfSelected();
    }
    
    /**
     * Shows rows 0 to upto - 1 and hides the rest; with upto 2 only the first two of the 32 rows
     * are visible.
     */
    private void updateDeviceListVisible(int upto) {
        GroupTableItemDetailView groupTableItemDetailView;
        
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            groupTableItemDetailView = mGroupTableItemDetailViewArrayList.get(i);
            
            if (i < upto) {
                groupTableItemDetailView.setNodeVisible(View.VISIBLE);
            } else {
                groupTableItemDetailView.setNodeVisible(View.GONE);
            }
        }
        
        // Re-applied after every visibility change.
        mGroupTableView2.setLastNodeTypeTail();
    }
    
    /**
     * Drops selections in slots that upto no longer covers, so shrinking from 4 to 2 channels
     * empties slots 2 and 3 for good; growing back shows them empty.
     */
    private void updateSelectedDeviceArrayList(int upto) {
        for (int i = 0; i < mSelectedOnlineDeviceIndexIntegerArrayList.size(); i++) {
            if (i >= upto) {
                mSelectedOnlineDeviceIndexIntegerArrayList.set(i, null);
            }
        }
    }
    
    /**
     * Renames all 32 rows, hidden ones included.
     */
    private void updateDetailViewNodeName() {
        GroupTableItemDetailView groupTableItemDetailView = null;
        String nodeNameString = null;
        
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            groupTableItemDetailView = mGroupTableItemDetailViewArrayList.get(i);
            nodeNameString = this.makeStringDetailViewNodeName(i);
            groupTableItemDetailView.setNodeName(nodeNameString);
        }
    }
    
    /**
     * Shows a delete icon exactly on the rows whose slot holds a device.
     */
    private void updateDetailViewRemoveButton() {
        for (int i = 0; i < mGroupTableItemDetailViewArrayList.size(); i++) {
            Integer selectedDeviceInteger  = mSelectedOnlineDeviceIndexIntegerArrayList.get(i);
            GroupTableItemDetailView groupTableItemDetailView = mGroupTableItemDetailViewArrayList.get(i);
            
            if (selectedDeviceInteger == null) {
                groupTableItemDetailView.setOnDeleteImage(false);
            } else {
                groupTableItemDetailView.setOnDeleteImage(true);
            }
        }
    }
    
    /**
     * The label is the 1-based channel number, a space and the device name; slot 0 with no device
     * gives "1 " followed by the choose-device text.
     */
    private String makeStringDetailViewNodeName(int channelIndex) {
        String channelString                           = this.makeStringChannelNumber(channelIndex);
        String deviceNameString                        = this.makeStringChannelDeviceName(channelIndex);

        StringBuffer nodeNameStringBuffer              = new StringBuffer();
        nodeNameStringBuffer.append(channelString);
        nodeNameStringBuffer.append(" ");
        nodeNameStringBuffer.append(deviceNameString);
        
        return nodeNameStringBuffer.toString();
    }

    private String makeStringChannelNumber(int channelIndex) {
        return Integer.toString(channelIndex + 1);
    }
    
    /**
     * Empty slots use the choose-device string resource; a filled slot looks up its device by
     * index in mOnlineDeviceTiveDataSet2 and shows the name TiveIncenDevice reads from it.
     */
    private String makeStringChannelDeviceName(int channelIndex) {
        String ret = getString(R.string.manage_multiview_row_info_node_choose_device);
        Integer selectedInteger  = mSelectedOnlineDeviceIndexIntegerArrayList.get(channelIndex);

        if (selectedInteger != null) {
            TiveData2 tiveData2 = mOnlineDeviceTiveDataSet2.getData(selectedInteger);
            TiveLog.print("(makeStringChannelDeviceName #) channelIndex: " + channelIndex);
            tiveData2.print();
            TiveIncenDevice tiveIncenDevice = new TiveIncenDevice(tiveData2);
            ret = tiveIncenDevice.mDeviceName;
        }
        
        return ret;
    }
    
    /**
     * Puts each index, in order, into the lowest-numbered null slot, scanning all 32 slots.
     * Callers use it only when the picks fit the free visible slots, and hidden slots are always
     * null, so every pick lands in a visible slot. Example: 4 channels, slots [5, null, 7, null]
     * and picks [3, 9] give [5, 3, 7, 9].
     */
    private boolean setSelectedDeviceAtEmptyPosition(int []intArray) {
        boolean ret = false;
        for (int i = 0; i < intArray.length; i++) {
            for (int j = 0; j < mSelectedOnlineDeviceIndexIntegerArrayList.size(); j++) {
                if (mSelectedOnlineDeviceIndexIntegerArrayList.get(j) == null) {
                    mSelectedOnlineDeviceIndexIntegerArrayList.set(j, intArray[i]);
                    break;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Builds one entry per channel in slot order, so positions in the result match channel
     * numbers; filled slots add their device from the online set, and empty ones add a new
     * TiveData2(1). With 4 channels and slots [5, null, 7, null], the result has four entries, and
     * the second and fourth are created fresh.
     */
    private TiveDataSet2 getSelectedDevice() {
        TiveDataSet2 ret = new TiveDataSet2();
        
        for (int i = 0; i < getNumberOfTotalChannel(); i++) {
            Integer selectedInteger = mSelectedOnlineDeviceIndexIntegerArrayList.get(i);
            TiveData2 tiveData2 = null;

            if (selectedInteger == null) {
                tiveData2 = new TiveData2(1);
            } else {
                tiveData2 = mOnlineDeviceTiveDataSet2.getData(selectedInteger);
            }

            ret.addData(tiveData2);
        }

        ret.print();

        return ret;
    }
}
