/*
 * Changes a password through the jniRTSP P2P library. It reads the login id, password and mode
 * from shared preferences and the server addresses from TiveBranding, then joins them with the
 * device taken from the launching Intent into one TiveIncenLibArgument. Work runs in TiveTask
 * objects tagged with integer ids, and doInBackground and onCompleted branch on those ids. Results
 * are TiveDialogShow2 dialog ids, where the OK id means success and any other id is shown as a
 * dialog. Loading has to finish before the suspend task or the release task can run. The save
 * button first validates the form according to mIncenMode and then calls the library; on success
 * the screen either returns to IncenIntroLoginActivity or finishes.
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

import java.util.Iterator;
import java.util.Set;

public class IncenRemoteSetupDevicePWActivity extends Activity implements View.OnClickListener, OnTiveDialogListener,
        OnTiveTaskListener, OnTiveNaviListener, GroupTableItemView.OnGroupTableItemViewListener
{ 
    /**
     * Task ids handed to TiveTask; doInBackground and onCompleted branch on these values, so each
     * must stay distinct.
     */
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;

    /**
     * Suspend and restart are started from onPause and onResume but match no branch in
     * doInBackground or onCompleted, so their background result is null and their completion does
     * nothing here.
     */
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;
    
    private final int TASK_SAVE = 10;


    /**
     * Built from the launching Intent in onCreate; init reads its MAC and setLibDeviceUpdatePW
     * reads its type, so it must be set before either runs.
     */
    private TiveIncenDevice     mTiveIncenDevice    = null;

    private Context             mContext            = null;
    /**
     * Set only when the loading task returns the OK dialog id; it gates the suspend task and
     * decides whether release runs a task or finishes at once.
     */
    private boolean             mIsLoadingCompleted = false;
    /**
     * Lets startTASK_RELEASE act only once; nothing in this class sets it back to false, so
     * release happens at most once per instance.
     */
    private boolean             mIsWorking          = false;
    /**
     * True from a started suspend task until the next onResume, which clears it and starts the
     * restart task.
     */
    private boolean             mIsSuspended        = false;
    
    private String              mIFName             = null;
    private String              mLoginIDString      = null;
    /**
     * Stored login password; in mode 1 the typed current password must equal it, and a missing
     * preference leaves it null so that check always fails.
     */
    private String              mLoginPWString      = null;
    /**
     * Read from preferences with default 1; it picks both the checks in isValid and the handler in
     * SAVE_onCompletedTASK. Any value other than 1 or 2 makes isValid return false, so the save
     * task never starts.
     */
    private int                 mIncenMode          = 1;

    
    private String              mRSIPString         = null;
    private String              mRSPortString       = null;
    private String              mMSIPString         = null;
    private String              mMSPortString       = null;
    
    /**
     * Holds the server, login, interface and device data that setLibDeviceUpdatePW passes to the
     * library; built once in init.
     */
    private TiveIncenLibArgument mTiveIncenLibArgument    = null;

    private TiveNavigationBar   mNavigationBar  = null;
    /**
     * Rows of test buttons, hidden in initLayout although each button still gets a click listener.
     */
    private LinearLayout        mButtons1Layout = null;
    private LinearLayout        mButtons2Layout = null;
    private Button              mBtn1           = null;
    private Button              mBtn2           = null;
    private Button              mBtn3           = null;
    private Button              mBtn4           = null;
    private Button              mBtn5           = null;
    private Button              mBtn6           = null;

    
    private GroupTableView      mGroupTableView1     = null;
    private GroupTableItemEditTextView    mCurrentPWEditTextView = null;
    private GroupTableItemEditTextView    mNewPWEditTextView = null;
    private GroupTableItemEditTextView    mConfirmPWEditTextView = null;
    private GroupTableItemCheckBoxView          mShowPWCheckBoxView = null;

    
    
    private void startLoadingTask() 
    {
        TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
        // The id given here is the value doInBackground and onCompleted later branch on.
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    private void startRestartViewerTask() 
    {
        TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
        // Restart runs only after a suspend was started, so the onResume that follows onCreate
        // does nothing; the flag is cleared first so a repeated onResume starts no second restart.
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
        // A pause before loading finished starts nothing and leaves mIsSuspended false, so the
        // next resume starts no restart either.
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
        // Back key, the left navigation button and positive buttons on the invalid-data and fail
        // dialogs all lead here; the flag lets only the first call act.
        if (mIsWorking == false) 
        {
            mIsWorking = true;
            
            // Without a finished load there is nothing to release, so the activity just finishes.
            if (mIsLoadingCompleted) 
            {
                // TASK_RELEASE 가 끝나면 Activity를 종료한다.
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            }
            else
            {
                finish();
            }
            
            // Cleared so that the onPause which comes while the activity closes starts no suspend
            // task.
            mIsLoadingCompleted = false;
        }
    }


    private void startTASK_SAVE() 
    {
        TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + getClass().getName());
        // Reached only from onNaviButtonClick_RIGHT after isValid passes; its background step
        // calls the library and its completion handler depends on mIncenMode.
        TiveTask task = new TiveTask(TASK_SAVE, mContext, 0, this);
        task.execute();
    }
    
    private void init() 
    {
        
        // Must run first: it fills the login, mode and server fields that the constructor below
        // reads.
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

        mTiveIncenLibArgument.print();
    }

    private void initLayout() 
    {
        setContentView(R.layout.incen_remote_setup_device_pw_activity);

        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.text_password);

        // Button 1 is back and button 2 is save; onNaviButtonClick maps these same numbers.
        mNavigationBar.setButton(1,  R.string.button_back,0);
        mNavigationBar.setButton(2, R.string.btn_save,0);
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
        mBtn3.setText("save");

        mBtn4.setText("4");
        mBtn5.setText("5");
        mBtn6.setText("6");

        mButtons1Layout.setVisibility(View.GONE); // 보이도록 하려면 VISIBLE, 사라지도록 하려면 GONE.
        mButtons2Layout.setVisibility(View.GONE); // 보이도록 하려면 VISIBLE, 사라지도록 하려면 GONE.

        // Creates the edit and checkbox rows that isValid, setLibDeviceUpdatePW and the checkbox
        // handler read, so it must run before any of them.
        initGroupTableView1();
    }

    /* Activity Callback */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        TiveLog.print("IncenRemoteSetupDevicePWActivity::onCreate" );
        
        // Stays true whenever an Intent exists; only a null Intent leads to the invalid-data
        // dialog.
        boolean isValid = true;
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) 
        {
            Bundle bundle = intent.getExtras();
            
            // Every extra is logged by key, with its value's class name and value; the raw key set
            // forces a cast to String for each lookup.
            Set set = bundle.keySet();
            Iterator iterator = set.iterator();
            
            Object objKey;
            Object objValue;
            
            TiveLog.print("bundle.size: " + bundle.size());
            while(iterator.hasNext()) {
            	objKey = iterator.next();
            	objValue = bundle.get((String) objKey);
            	TiveLog.print("key: "+ objKey);
            	TiveLog.print("    Value: obj Type: " + (objValue == null ? "null" : objValue.getClass().getName()));
            	TiveLog.print("    Value:         : " + bundle.get((String) objKey));
                
            }

            // The device object reads its own fields from the Intent.
            mTiveIncenDevice = new TiveIncenDevice(intent);
            mTiveIncenDevice.print();
            
        }
        else 
        {
            isValid = false;
        }

        if (isValid == true) 
        {
            // init runs before the layout and the loading task, so the library argument exists
            // before any task can use it.
            init();
            initLayout();
            // task 실행
            startLoadingTask();
        } 
        else 
        {
            // The positive button of this dialog reaches startTASK_RELEASE, which simply finishes
            // because loading never ran.
            int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        TiveLog.print("IncenRemoteSetupDevicePWActivity::onDestroy"  );
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        TiveLog.print("IncenRemoteSetupDevicePWActivity::onPause"  );
        startSuspendViewerTask();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        TiveLog.print("IncenRemoteSetupDevicePWActivity::onResume"  );
        startRestartViewerTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

        TiveLog.print("onActivityResult:: requestCode: " + requestCode);

    }
    
    private void goIncenIntroLoginActivity()
    {
        Intent intent = new Intent(this, IncenIntroLoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing login activity in this task to the front
        // and removes the activities above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    /* Activity Callback */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        TiveLog.print("IncenRemoteSetupDevicePWActivity::onKeyDown"  );
        boolean ret = false;

        // Back is not passed to super; startTASK_RELEASE decides when the activity finishes, and
        // false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            startTASK_RELEASE();
            ret = false;
        } 
        else 
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void onClickBtn1() {
        // Same navigation as goIncenIntroLoginActivity, reached from a button in a hidden test
        // row.
        Intent intent = new Intent(this, IncenIntroLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void onClickBtn2() {
    }

    private void onClickBtn3() 
    {       
    }

    private void onClickBtn4() {
    }

    private void onClickBtn5() {
    }
 
    private void onClickBtn6() {
    }

    @Override
    public void onClick(View v)     // View.OnClickListener
    {
        TiveLog.print("IncenRemoteSetupDevicePWActivity::onClick" );
        // Matches the clicked view by identity against the six test buttons; any other view is
        // only logged.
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

    // OnTiveDialogListener
    private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) 
    {
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
            // true이면 TASK_RELEASE() 호출 또는 finish(); 동작을 한다.
            startTASK_RELEASE();
        }
    }

    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType) {
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
            // true이면 TASK_RELEASE() 호출 또는 finish(); 동작을 한다.
            startTASK_RELEASE();
        }
    }

    /**
     * Only logs; neither argument is used.
     */
    private void onDialogButtonClick_ERROR_CODE_START(int dialogId, int buttonType) 
    {

        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start" );

        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return" );

        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end" );
    }

    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) 
    {
        // The int id from the dialog is mapped back to the enum so the switch can name its cases.
        TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(dialogId);

        switch (dialogID) 
        {
            case COMMON_INVALID_DATA: 
                onDialogButtonClick_COMMON_INVALID_DATA(buttonType);
                break;

            case COMMON_DOINBACKGROUND_RESULT_FAIL: 
                onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonType);
                break;

            case ERROR_CODE_START: 
                onDialogButtonClick_ERROR_CODE_START(dialogId, buttonType);
                break;

            default: 
                TiveLog.print("onDialogButtonClick:: Default::" + dialogID );
                break;
        }

        // Returns false for every dialog.
        return false;
    }

    // OnTiveNaviListener
    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }

    private void onNaviButtonClick_RIGHT() {
        // A failed check has already shown its own dialog, so nothing more happens here.
        if (isValid() == true) {
            startTASK_SAVE();
        }
    }

    @Override
    public boolean onNaviButtonClick(int buttonType) {

        // These numbers match those given to setButton in initLayout, 1 back and 2 save; other
        // values are ignored.
        if (1 == buttonType) {
            onNaviButtonClick_LEFT();
        } else if (2 == buttonType) {
            onNaviButtonClick_RIGHT();
        }

        return false;
    }

    // OnTiveTaskListener
    private Integer LOADING_doInBackground() 
    {
        // Loading does no work, so it always reports the OK id and LOADING_onCompleted always sets
        // mIsLoadingCompleted.
        return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
    }

    private void LOADING_onCompleted(int taskId, Integer result) 
    {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        // Any other result is shown as a dialog id, and loading then stays unfinished.
        if (result.intValue() != intID) 
        {
            TiveDialogShow2.showTiveDialog(result, this, mContext);
        } else {
            mIsLoadingCompleted = true;
        }
    }

    /**
     * Always returns the OK id, so RELEASE_onCompleted takes the finish branch.
     */
    private Integer RELEASE_doInBackground() {
        return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
    }

    private void RELEASE_onCompleted(int taskId, Integer result) {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        if (result.intValue() != intID)
        {
            TiveDialogShow2.showTiveDialog(result, this, mContext);
        } 
        else
        {
            finish();
        }
    }
    
    
    
    
    /**
     * Turns the library call's boolean into the OK or FAIL dialog id, the form the completion
     * handlers compare against.
     */
    private Integer SAVE_doInBackgroundTASK() {
    	int intIDOK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intIDFail = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        int intID;
    	if(setLibDeviceUpdatePW())
    	{
            intID = intIDOK;
    	}
    	else
    	{
            intID = intIDFail;
    	}
    	return intID;
    }

    private void SAVE_onCompletedTASK_Device(int taskId, Integer result) {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        // In mode 1 a failure only shows a toast and the screen stays open; success shows a toast
        // and returns to the login activity.
        if (result.intValue() != intID)
        {
           Toast.makeText(this.mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
        } 
        else
        {
            Toast.makeText(this.mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
            goIncenIntroLoginActivity();
        }
    }
    

    private void SAVE_onCompletedTASK_Account(int taskId, Integer result) 
    {
        int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        // In mode 2 a failure shows the FAIL dialog, whose positive button starts the release
        // path, plus a toast; success shows a toast and finishes.
        if (result.intValue() != intID)
        {
            TiveDialogShow2.showTiveDialog(result, this, mContext);
            Toast.makeText(this.mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
        } 
        else
        {
          Toast.makeText(this.mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
          finish();
        }
    }    
    
    
    
    private void SAVE_onCompletedTASK(int taskId, Integer result)
    {
        // The mode read in init picks the handler; any other mode does nothing, and isValid
        // already keeps such modes from saving.
        switch (mIncenMode) 
        {
            case 1:
            {
            	SAVE_onCompletedTASK_Device(taskId, result);
            	break;
            }
            case 2:
            {
            	SAVE_onCompletedTASK_Account(taskId, result);
            	break;
            }
            default:
            {
                break;
            }
        }
    }    

    @Override
    public Integer doInBackground(int taskId) 
    {
        // Stays null for ids that no branch handles.
        Integer integer = null;

        if (taskId == TASK_LOADING) 
        {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
            integer = LOADING_doInBackground();
        } 
        else if (taskId == TASK_RELEASE) 
        {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
            integer = RELEASE_doInBackground();            
        } 
        else if (taskId == TASK_SAVE) 
        {
            TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + getClass().getName());
            integer = SAVE_doInBackgroundTASK();
        }         

        return integer;
    }

    @Override
    public void onCompleted(int taskId, Integer result) 
    {
        if (taskId == TASK_LOADING) 
        {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
            LOADING_onCompleted(taskId, result);
        } 
        else if (taskId == TASK_RELEASE) 
        {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
            RELEASE_onCompleted(taskId, result);
        } 
        else if (taskId == TASK_SAVE) 
        {
            TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + getClass().getName());
            SAVE_onCompletedTASK(taskId, result);
        }
    }

    // GroupTableItemView.OnGroupTableItemViewListener
    private void onChangeGroup_ShowPWCheckBoxView(GroupTableItemView groupTableItemView) 
    {
        // The checkbox is flipped here from its state before the click, and each password field is
        // given that earlier value: an unchecked box (false) becomes checked while the fields
        // receive false.
        boolean res = mShowPWCheckBoxView.isChecked();
        mShowPWCheckBoxView.setChecked(!res);
        mCurrentPWEditTextView.setPasswordTransformationMethod(res);
        mNewPWEditTextView.setPasswordTransformationMethod(res);
        mConfirmPWEditTextView.setPasswordTransformationMethod(res);
    }

    @Override
    public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {

        // Only the checkbox row is handled; a change from any other row is only logged.
        if (mShowPWCheckBoxView == groupTableItemView) {
            TiveLog.print("(onChangeGroupTableItem #) mGroupTableItemComboBoxView " );
            onChangeGroup_ShowPWCheckBoxView(groupTableItemView);
        } else {
            TiveLog.print("onChangeGroupTableItem:: error");
        }

        // Returns false in every case.
        return false;
    }

    private void initGroupTableView1() 
    {
        mGroupTableView1 = (GroupTableView) findViewById(R.id.group_table_view1);
        mGroupTableView1.setHead(getString(R.string.text_password));

        mCurrentPWEditTextView = new GroupTableItemEditTextView(this.mContext, true);
        mNewPWEditTextView = new GroupTableItemEditTextView(this.mContext, true);
        mConfirmPWEditTextView = new GroupTableItemEditTextView(this.mContext, true);
        // The checkbox takes this activity as its listener, which is how its changes reach
        // onChangeGroupTableItem.
        mShowPWCheckBoxView = new GroupTableItemCheckBoxView(this.mContext, this, false);

        // Rows are added in this order: current, new, confirm, then the show-password box.
        subAddItemGroupTableView1(mCurrentPWEditTextView,    R.string.text_current_pw);
        subAddItemGroupTableView1(mNewPWEditTextView,        R.string.text_new_pw);
        subAddItemGroupTableView1(mConfirmPWEditTextView,    R.string.text_confirm_pw);
        subAddItemGroupTableView1(mShowPWCheckBoxView,       R.string.text_show_password);

        mGroupTableView1.setLastNodeTypeTail();
    }

    private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id) 
    {
        item.setNodeName(getString(R_string_id));
        mGroupTableView1.addGroupTableItemView(item);
    }
    
    private void getLibArgumentForP2P()
    {
        // Private preferences file holding the login id, password and mode; a missing string comes
        // back null and a missing mode as 1.
        SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);

        mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);        

        mIncenMode  = pref.getInt("INCEN_INT_MODE", 1);

        // Server addresses and ports come from the branding singleton rather than from
        // preferences.
        mRSIPString      = TiveBranding.getInstance().GetIncenRSIP();
        mRSPortString    = TiveBranding.getInstance().GetIncenRSPort();
        mMSIPString      = TiveBranding.getInstance().GetIncenMSIP();
        mMSPortString    = TiveBranding.getInstance().GetIncenMSPort();
    }    
    
    
    /**
     * Called from the save task's doInBackground. Success depends only on errorInfo.isError(), and
     * the returned code resLib is only logged. The new password is the only form value sent; the
     * current password is checked earlier in isValid.
     */
    private boolean setLibDeviceUpdatePW()
    {
        JNIErrorInfo errorInfo = new JNIErrorInfo();
        int resLib = jniRTSP.getInstance().P2PDeviceUpdatePW(
                        mTiveIncenLibArgument.mMSIPString, 
                        mTiveIncenLibArgument.mMSPortString,
                        mTiveIncenDevice.mDeviceType,
                        mTiveIncenLibArgument.mBrand,
                        mTiveIncenLibArgument.mUserIDString,
                        mTiveIncenLibArgument.mUserPWString,
                        mTiveIncenLibArgument.mDeviceIDString,
                        mTiveIncenLibArgument.mDevicePWString,
                        mNewPWEditTextView.getText(),
                        errorInfo
                        );    
    	TiveLog.print("(setLibUpdatePW #) resLib: " + resLib);
    	TiveLog.print("(setLibUpdatePW #) errorInfo: ");
    	errorInfo.print();
    	
    	boolean ret;
    	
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

    
    /**
     * The checks run in a fixed order and only the first failure shows its dialog. Example: with
     * all three fields filled, the current password "abc" and a stored password "abd", this gives
     * NOT_MATCH_CURRENT_PW even when the new and confirm fields also differ.
     */
    private boolean isValidModeDevice()
    {
        boolean ret = false;
        
        String curPWString = mCurrentPWEditTextView.getText();
        String newPWString = mNewPWEditTextView.getText();
        String conPWString = mConfirmPWEditTextView.getText();
        
        int intID;
        if (curPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CURRENT_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        } 
        else if (newPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NEW_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
        else if (conPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        } 
        else if (curPWString.equals(this.mLoginPWString) == false)
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_CURRENT_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        } 
        else if (newPWString.equals(conPWString) == false) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_NEW_AND_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
        else
        {
            ret = true;
        }
        
        return ret;
    }    
    
    
    /**
     * Same order as isValidModeDevice but without the stored-password check. Example: current "x",
     * new "a1" and confirm "a2" pass the empty checks and stop at NOT_MATCH_NEW_AND_CONFIRM_PW.
     */
    private boolean isValidModeAccount()
    {
        boolean ret = false;
        
        String curPWString = mCurrentPWEditTextView.getText();
        String newPWString = mNewPWEditTextView.getText();
        String conPWString = mConfirmPWEditTextView.getText();
        
        int intID;
        if (curPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CURRENT_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        } 
        else if (newPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NEW_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
        else if (conPWString.length() < 1) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        } 
        else if (newPWString.equals(conPWString) == false) 
        {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_NEW_AND_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
        else
        {
            ret = true;
        }
        
        return ret;
    }    
    
    /**
     * Mode 1 uses the device checks and mode 2 the account checks; any other mode returns false
     * without showing a dialog.
     */
    private boolean isValid()
    {
        boolean ret = false;
        
        switch (mIncenMode) 
        {
            case 1:
            {
            	ret = isValidModeDevice();
            	break;
            }
            case 2:
            {
            	ret = isValidModeAccount();
            	break;
            }
            default: 
            {
            	break;
            }
        }

        return ret;    
    }
}
