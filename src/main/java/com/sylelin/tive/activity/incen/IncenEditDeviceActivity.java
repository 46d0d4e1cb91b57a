/*
 * Lets the user rename a device registered with a remote P2P service and shows its device ID
 * read-only. onCreate builds the device from the launching Intent, then init() combines stored
 * login values, server addresses and the device MAC into one library argument, and initLayout()
 * builds the table. All background work goes through TiveTask with an integer task ID;
 * doInBackground and onCompleted dispatch on that ID, and results are dialog IDs. The flags
 * mIsLoadingCompleted, mIsWorking and mIsSuspended tie the lifecycle callbacks to these tasks so
 * suspend, restart and release run only in a valid order.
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
import com.sylelin.tive.database.TiveIncenDevice;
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
import com.sylelin.tive.view.table.GroupTableItemEditTextView;
import com.sylelin.tive.view.table.GroupTableItemTextView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

import java.util.Iterator;
import java.util.Set;

public class IncenEditDeviceActivity extends Activity implements View.OnClickListener,
        OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener {

    /**
     * Task IDs passed to TiveTask and matched in doInBackground and onCompleted, so each value
     * must stay distinct.
     */
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;
    private final int TASK_SAVE = 10;

    private TiveIncenDevice mTiveIncenDevice = null;
    private Context mContext = null;
    /**
     * Set only when the loading task completes with the OK ID; it gates the suspend task and
     * decides whether release queues a task or finishes at once.
     */
    private boolean mIsLoadingCompleted = false;
    /**
     * Set when release begins and never cleared in this class, so after the first back press or
     * back button every later release request returns early.
     */
    private boolean mIsWorking = false;
    /**
     * True between a queued suspend and the next resume, so a restart is only queued after a
     * suspend.
     */
    private boolean mIsSuspended = false;

    private String mIFName = null;

    private String mLoginIDString = null;
    private String mLoginPWString = null;

    /**
     * Default 1 matches the default used when the preference is missing in getLibArgumentForP2P.
     */
    private int mIncenMode = 1;

    private String mRSIPString = null;
    private String mRSPortString = null;

    private String mMSIPString = null;
    private String mMSPortString = null;

    /**
     * Built once in init(), so save uses the preference and branding values read at creation, not
     * later changes.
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

    private GroupTableItemEditTextView mNameEditTextView = null;

    private GroupTableItemTextView mDeviceIDTextView = null;

    /**
     * The loading task does no real work in the background; its completion fills the table and
     * marks loading done.
     */
    private void startLoadingTask() {
        TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    /**
     * The first onResume after onCreate queues nothing, because mIsSuspended is still false.
     */
    private void startRestartViewerTask() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
        if (mIsSuspended) {
            mIsSuspended = false;
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }
    }

    /**
     * If the activity pauses before loading completes, no suspend is queued and mIsSuspended stays
     * false, so the next resume queues no restart.
     */
    private void startSuspendViewerTask() {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
        if (mIsLoadingCompleted) {
            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();
            mIsSuspended = true;
        }
    }

    /**
     * Clearing mIsLoadingCompleted here means an onPause during the exit will not queue a suspend
     * task.
     */
    private void startTASK_RELEASE() {
        TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
        if (mIsWorking)
            return;
        mIsWorking = true;
        if (mIsLoadingCompleted) {
            TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
            task.execute();
        } else {
            finish();
        }
        mIsLoadingCompleted = false;
    }

    private void startTASK_SAVE() {
        TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + getClass().getName());
        TiveTask task = new TiveTask(TASK_SAVE, mContext, 0, this);
        task.execute();
    }

    /**
     * Must run after mContext and mTiveIncenDevice are set: the preferences are read through
     * mContext and the device MAC comes from mTiveIncenDevice. The constructor arguments are
     * positional, so their order must match the TiveIncenLibArgument constructor.
     */
    private void init() {
        getLibArgumentForP2P();
        mIFName = TiveNetworkInterface.getInstance().getName();
        mTiveIncenLibArgument = new TiveIncenLibArgument(
                mRSIPString,
                mRSPortString,
                mMSIPString,
                mMSPortString,
                mIncenMode,
                mLoginIDString,
                mLoginPWString,
                mIFName,
                mTiveIncenDevice.mDeviceMAC
        );
    }

    private void initLayout() {
        setContentView(R.layout.incen_edit_device_activity);

        // navi
        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.edit_title);
        // Indices 1 and 2 are the buttonType values that onNaviButtonClick compares against.
        mNavigationBar.setButton(1, R.string.button_back, 0);
        mNavigationBar.setButton(2, R.string.btn_save, 0);
        mNavigationBar.setClickListener(this);

        mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
        mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);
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

        // Both button rows are hidden, so the six numbered buttons are not shown.
        mButtons1Layout.setVisibility(View.GONE);
        mButtons2Layout.setVisibility(View.GONE);

        initGroupTableView1();
    }


    /**
     * Logs every Intent extra with its runtime type before TiveIncenDevice parses the Intent. Only
     * a null Intent takes the invalid-data path, whose OK button leads to release.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenEditDeviceActivity::onCreate");
        boolean isValid = true;

        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            Set<String> ks = bundle.keySet();
            Iterator<String> iterator = ks.iterator();

            TiveLog.print("bundle.size: " + bundle.size());
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object obj = bundle.get((String) key);
                TiveLog.print("key: " + key);
                TiveLog.print("    Value: obj Type: " + (obj == null ? "null" : obj.getClass().getName()));
                TiveLog.print("    Value:         : " + bundle.get((String) key));
            }

            mTiveIncenDevice = new TiveIncenDevice(intent);
            mTiveIncenDevice.print();
        } else {
            isValid = false;
        }

        // Order matters: init() needs the device, initLayout() creates the views that the loading
        // completion writes into, and only then is loading started.
        if (isValid) {
            init();
            initLayout();
            startLoadingTask();
        } else {
            // The dialog enum is converted to an int ID because showTiveDialog takes ints;
            // onDialogButtonClick converts it back.
            int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("IncenEditDeviceActivity::onDestroy");
    }


    @Override
    protected void onPause() {
        super.onPause();
        TiveLog.print("IncenEditDeviceActivity::onPause");
        startSuspendViewerTask();
    }


    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("IncenEditDeviceActivity::onResume");
        startRestartViewerTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TiveLog.print("onActivityResult:: requestCode: " + requestCode);
    }


    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    /**
     * For the back key, super.onKeyDown is skipped, so the default back handling is not started
     * here; the activity closes through the release path instead, when the release task completes
     * or directly through finish() if loading never completed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenEditDeviceActivity::onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startTASK_RELEASE();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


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


    /**
     * Matches the clicked view by identity against the six buttons; any other view only logs.
     */
    @Override
    public void onClick(View v) {
        TiveLog.print("IncenEditDeviceActivity::onClick");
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


    /**
     * Only buttonType 0 starts release; any other button leaves the activity open.
     */
    private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }


    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType) {
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }


    /**
     * Only logs; no dialog state or task changes.
     */
    private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int buttonType) {
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
    }


    /**
     * Maps the int ID back to the enum and always returns false, whichever dialog was handled.
     */
    @Override
    public boolean onDialogButtonClick(int dialogID, int buttonType) {
        TiveDialogShow2.DialogID dialogIDenum = TiveDialogShow2.getDialogIDWithIntID(dialogID);

        switch (dialogIDenum) {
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
                TiveLog.print("onDialogButtonClick:: Default::" + dialogIDenum);
                break;
        }
        return false;
    }


    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }


    /**
     * On an empty name, isValid shows its dialog and no save task is queued.
     */
    private void onNaviButtonClick_RIGHT() {
        if (isValid())
            startTASK_SAVE();
    }

    @Override
    public boolean onNaviButtonClick(int buttonType) {
        // 1: left (back), 2: right (save)
        if (1 == buttonType) {
            onNaviButtonClick_LEFT();
        } else if (2 == buttonType) {
            onNaviButtonClick_RIGHT();
        }
        return false;
    }


    /**
     * Always returns the OK ID, so loading completion always fills the table.
     */
    private Integer TASK_LOADING_doInBackground() {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intID;

        intID = intIDOK;
        return intID;
    }


    /**
     * Task results are dialog IDs, so a non-OK result is shown directly as the dialog with that
     * ID.
     */
    private void TASK_LOADING_onCompleted(int taskID, Integer result) {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // On success the name row gets the device name and the ID row gets the MAC.
        if (result.intValue() != intIDOK) {
            TiveDialogShow2.showTiveDialog(result, this, mContext);
        } else {
            // 1.TextView.nodeValue 처리
            mNameEditTextView.setNodeValue(mTiveIncenDevice.mDeviceName);
            mDeviceIDTextView.setNodeValue(mTiveIncenDevice.mDeviceMAC);
            // 2. flag
            mIsLoadingCompleted = true;
        }
    }


    private Integer TASK_RELEASE_doInBackground() {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intID;

        intID = intIDOK;
        return intID;
    }


    /**
     * On an OK result the activity finishes; any other result shows its dialog and the activity
     * stays open.
     */
    private void TASK_RELEASE_onCompleted(int taskID, Integer result) {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        if (result.intValue() != intIDOK) {
            TiveDialogShow2.showTiveDialog(result, this, mContext);
        } else {
            finish();
        }
    }


    /**
     * Maps the boolean from setLibCameraUpdate onto the OK or FAIL dialog IDs that
     * SAVE_onCompletedTASK checks.
     */
    private Integer SAVE_doInBackgroundTASK() {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intIDFail = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        int intID;


        if (setLibCameraUpdate())
            intID = intIDOK;
        else
            intID = intIDFail;

        return intID;
    }


    /**
     * On failure only a toast is shown and the activity stays open, so the user can edit and save
     * again. On success, result code 11 goes to the caller before finishing.
     */
    private void SAVE_onCompletedTASK(int taskID, Integer result) {
        int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        if (result.intValue() != intIDOK) {
            Toast.makeText(mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
            // 1.result
            setResult(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD);
            // 2. finish
            finish();
        }
    }


    /**
     * Returns null for any other ID, including suspend and restart, and onCompleted has no branch
     * for those IDs.
     */
    @Override
    public Integer doInBackground(int taskID) {
        Integer result = null;

        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
            result = TASK_LOADING_doInBackground();
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
            result = TASK_RELEASE_doInBackground();
        } else if (taskID == TASK_SAVE) {
            TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + getClass().getName());
            result = SAVE_doInBackgroundTASK();
        }
        return result;
    }


    @Override
    public void onCompleted(int taskID, Integer result) {
        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
            TASK_LOADING_onCompleted(taskID, result);
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
            TASK_RELEASE_onCompleted(taskID, result);
        } else if (taskID == TASK_SAVE) {
            TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + getClass().getName());
            SAVE_onCompletedTASK(taskID, result);
        }
    }


    /**
     * Row order follows the order of the subAddItemGroupTableView1 calls, name first, then device
     * ID; setLastNodeTypeTail is called after both rows are added.
     */
    private void initGroupTableView1() {
        // 1.add view
        mGroupTableView1 = (GroupTableView) findViewById(R.id.group_table_view1);

        // 1-1. set head
        mGroupTableView1.setHead(getString(R.string.text_device_info));

        mNameEditTextView = new GroupTableItemEditTextView(mContext, false);
        mDeviceIDTextView = new GroupTableItemTextView(mContext);

        subAddItemGroupTableView1(mNameEditTextView, R.string.text_name);
        subAddItemGroupTableView1(mDeviceIDTextView, R.string.text_device_id);

        // 2. set line
        mGroupTableView1.setLastNodeTypeTail();
    }


    /**
     * Sets the row label from the string resource before appending, so the row shows its name when
     * added.
     */
    private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id) {
        item.setNodeName(getString(R_string_id));
        mGroupTableView1.addGroupTableItemView(item);
    }


    /**
     * Reads the private "prefTive" preferences (mode 0): login ID and password default to null and
     * the mode defaults to 1 when absent. Server IPs and ports come from the branding singleton.
     */
    private void getLibArgumentForP2P() {
        SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);

        mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
        mIncenMode = pref.getInt("INCEN_INT_MODE", 1);

        mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
        mRSPortString = TiveBranding.getInstance().GetIncenRSPort();

        mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
        mMSPortString = TiveBranding.getInstance().GetIncenMSPort();


        // log
        TiveLog.print(" ID     :" + mLoginIDString);
        // The password is masked in the log; only whether it is null is shown.
        TiveLog.print(" PW     :" + (mLoginPWString == null ? "null" : "****"));
        TiveLog.print(" Mode   :" + mIncenMode);
        TiveLog.print(" RSIP   :" + mRSIPString);
        TiveLog.print(" RSPort :" + mRSPortString);
        TiveLog.print(" MSIP   :" + mMSIPString);
        TiveLog.print(" MSPort :" + mMSPortString);
    }


    /**
     * Sends the edited name with the server address, login and device ID from
     * mTiveIncenLibArgument. Success is decided only by errorInfo.isError(); resLib is just
     * logged.
     */
    private boolean setLibCameraUpdate() {
        JNIErrorInfo errorInfo = new JNIErrorInfo();
        int resLib;
        String name = mNameEditTextView.getText();

        resLib = jniRTSP.getInstance().P2PCameraUpdate(
                mTiveIncenLibArgument.mMSIPString,
                mTiveIncenLibArgument.mMSPortString,
                mTiveIncenLibArgument.mUserIDString,
                mTiveIncenLibArgument.mUserPWString,
                name,
                mTiveIncenLibArgument.mDeviceIDString,
                errorInfo
        );

        TiveLog.print("(setLibUpdatePW #) resLib: " + resLib);
        TiveLog.print("(setLibUpdatePW #) errorInfo: ");
        errorInfo.print();

        return (errorInfo.isError())?(false):(true);
    }


    /**
     * Rejects only an empty name. A name made only of spaces, such as " " with length 1, passes
     * the length check and is saved.
     */
    private boolean isValid() {
        boolean valid = true;
        String name = mNameEditTextView.getText();

        if (name.length() < 1 ) {
            int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NAME);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
            valid = false;
        }

        return valid;
    }
}
