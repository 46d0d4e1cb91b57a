/*
 * Runs a screen where the user types a new device password twice and sends it to a server through
 * jniRTSP. onCreate builds the device from the launching Intent, reads login and server settings
 * into a TiveIncenLibArgument, lays out the password table and starts a loading task. Each action
 * (load, save, release) runs as a TiveTask whose id this class gets back in doInBackground and
 * onCompleted, which dispatch to matching helpers. Flags shared between lifecycle callbacks and
 * those helpers decide whether pausing suspends, resuming restarts, and whether leaving needs a
 * release task or can finish at once.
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
import com.sylelin.tive.view.table.GroupTableItemCheckBoxView;
import com.sylelin.tive.view.table.GroupTableItemEditTextView;
import com.sylelin.tive.view.table.GroupTableItemView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

import java.util.Iterator;
import java.util.Set;

public class IncenUpdateDevicePasswordActivity extends Activity 
                implements View.OnClickListener, 
                OnTiveDialogListener, 
                OnTiveTaskListener, 
                OnTiveNaviListener, 
                GroupTableItemView.OnGroupTableItemViewListener{
    
    /**
     * Task ids handed to TiveTask; doInBackground and onCompleted branch on these same values, so
     * each must stay distinct. Only LOADING, RELEASE and SAVE have branches there, so the other
     * ids get a null result and no completion handling.
     */
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;
    
    private final int TASK_SAVE = 10;
    
    
    public static final int RESULT_CODE_XXXX = 10;
    public static final int REQUEST_CODE_DEFAULT = 1;
    
    
    /**
     * Built from the launching Intent in onCreate; its mDeviceMAC is passed into the lib argument
     * in init, so init must run after it is set.
     */
    private TiveIncenDevice         mTiveIncenDevice = null;
    private Context                 mContext = null;
    /**
     * Set only when the loading task completes with the OK id and cleared by startTASK_RELEASE; it
     * decides whether pausing suspends and whether leaving runs a release task or finishes at
     * once.
     */
    private boolean                 mIsLoadingCompleted = false;
    /**
     * Set on the first startTASK_RELEASE and never cleared in this class, so later back presses,
     * navigation clicks or dialog buttons cannot start a second release.
     */
    private boolean                 mIsWorking = false;
    /**
     * Set by startTASK_SUSPEND and cleared by startTASK_RESTART, so a restart runs only after a
     * matching suspend.
     */
    private boolean                 mIsSuspended = false;
    
    private String mIFName = null;
    
    private String mLoginIDString = null;
    private String mLoginPWString = null;
    /**
     * Defaults to 1, the same fallback getLibArgumentForP2P uses when the preference is missing.
     */
    private int mIncenMode = 1;
    
    private String mRSIPString = null;
    private String mRSPortString = null;
    private String mMSIPString = null;
    private String mMSPortString = null;
    /**
     * Built once in init from the fields above; setLibCameraServerUpdatePW reads the server
     * address, user credentials and device id from it.
     */
    private TiveIncenLibArgument mTiveIncenLibArgument = null;
    
    
    
    
    private TiveNavigationBar mNavigationBar = null;
    
    private LinearLayout mButtons1Layout = null;
    private LinearLayout mButtons2Layout = null;
    
    private Button      mBtn1 = null;
    private Button      mBtn2 = null;
    private Button      mBtn3 = null;
    private Button      mBtn4 = null;
    private Button      mBtn5 = null;
    private Button      mBtn6 = null;
    private GroupTableView mGroupTableView1 = null;
    private GroupTableItemEditTextView mPWEditTextView = null;
    private GroupTableItemEditTextView mConfirmPWEditTextView = null;
    private GroupTableItemCheckBoxView mShowPWCheckBoxView = null;
    
    
    
    /**
     * Called at the end of onCreate, after init and initLayout, so the flags and views exist when
     * the task completes.
     */
    private void startTASK_LOADING() {
        TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
        TiveTask taskLoading = new TiveTask(TASK_LOADING, mContext, 0, this);
        taskLoading.execute();
    }
    
    
    /**
     * Runs from onResume. On the first resume after onCreate, mIsSuspended is still false, so
     * nothing runs; a restart task only follows a pause that actually suspended.
     */
    private void startTASK_RESTART() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
        if(mIsSuspended) {
            mIsSuspended = false;
            TiveTask taskLoading = new TiveTask(TASK_RESTART, mContext, 0, this);
            taskLoading.execute();
        }
    }
    
    
    
    /**
     * Suspends only once loading has completed. A pause before that, or after release has cleared
     * the flag, leaves mIsSuspended false, so the next resume starts nothing.
     */
    private void startTASK_SUSPEND() {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
        if(mIsLoadingCompleted) {
            TiveTask taskLoading = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            taskLoading.execute();
            
        
            mIsSuspended = true;
        }
    }
    
    
    /**
     * Shared exit path for the back key, the left navigation button and the error dialogs. If
     * loading never completed, for example the invalid-intent path where no loading task was
     * started, it finishes straight away; otherwise finishing waits for TASK_RELEASE_onCompleted.
     * Clearing mIsLoadingCompleted afterwards stops a later onPause from starting a suspend.
     */
    private void startTASK_RELEASE() {
        TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
        if(!mIsWorking) {
            mIsWorking = true;
            if(mIsLoadingCompleted) {
                TiveTask taskLoading = new TiveTask(TASK_RELEASE, mContext, 0, this);
                taskLoading.execute();
                
            } else {
                this.finish();
            }
            mIsLoadingCompleted = false;
        }
    }

    /**
     * Only reached from onNaviButtonClick_RIGHT after isValid has passed, so both fields hold the
     * same non-empty text.
     */
    private void startTASK_SAVE() {
        TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + this.getClass().getName());
        TiveTask taskTask = new TiveTask(
                TASK_SAVE, 
                mContext, 
                0, 
                this);
        taskTask.execute();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenUpdateDevicePasswordActivity::onCreate");

        // Only a null Intent counts as invalid; an Intent without extras still goes on to build
        // the device.
        boolean validIntent = true;
        mContext = this;
        
        Intent intent = getIntent();
        if(intent == null) {
            validIntent = false;
        } else {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Walks every extra and logs its key, value type and value, for diagnosis only;
                // nothing here changes the flow.
                Set<String> set = bundle.keySet();
                Iterator<String> itr = set.iterator();
                TiveLog.print("bundle.size: " + bundle.size());
                while(itr.hasNext()) {
                    Object obj_key = itr.next();
                    Object obj_value = bundle.get((String)obj_key);
                    TiveLog.print("key: " + obj_key);
                    TiveLog.print("    Value: obj Type: " + (obj_value == null ? "null" : obj_value.getClass().getName()));
                    TiveLog.print("    Value:         : " + bundle.get((String)obj_key));
                }
            }
        }

        // setup order matters: init reads mTiveIncenDevice, initLayout creates the views the tasks
        // and dialogs touch, and loading comes last.
        if(validIntent) {
            mTiveIncenDevice = new TiveIncenDevice(intent);
            mTiveIncenDevice.print();
            
            
            
            init();
            initLayout();
            startTASK_LOADING();
            
        } else {
            // With no Intent none of the setup runs. The dialog's button 0 leads to
            // startTASK_RELEASE, which finishes directly because loading never completed.
            int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
        
        
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("IncenUpdateDevicePasswordActivity::onDestroy");
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        TiveLog.print("IncenUpdateDevicePasswordActivity::onPause");
        
        // Pairs with startTASK_RESTART in onResume through mIsSuspended.
        startTASK_SUSPEND();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("IncenUpdateDevicePasswordActivity::onResume");
        
        startTASK_RESTART();
    }
    
    
    
    private void onActivityResult_RESULT_CODE_XXXX(Intent data) {
        
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        TiveLog.print("onActivityResult:: requestCode: " + requestCode);
    
        // Results are only handled for REQUEST_CODE_DEFAULT; within it only RESULT_CODE_XXXX is
        // routed on, and every other code is just logged.
        if(REQUEST_CODE_DEFAULT == requestCode) {
            TiveLog.print("REQUEST_CODE_DEFAULT:");
            switch (resultCode) {
            case RESULT_CODE_XXXX:
                TiveLog.print("RESULT_CODE_XXXX:");
                onActivityResult_RESULT_CODE_XXXX(data);
                break;
            default:
                TiveLog.print("RESULT_CODE_XXXXX:");
                break;
            }
            
        } else {
            TiveLog.print("onActivityResult:: default RESULT_CODE");
        }
    }
    

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenUpdateDevicePasswordActivity::onKeyDown");
        boolean result = true;
        switch (keyCode) {
        // Back is not passed to super: it starts the release path, which finishes the activity
        // itself or after the release task completes.
        case KeyEvent.KEYCODE_BACK:
            startTASK_RELEASE();
            result = false;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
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
     * Matches by reference against the six hidden buttons from initLayout; any other view only
     * logs an error.
     */
    @Override
    public void onClick(View v) {
        TiveLog.print("IncenUpdateDevicePasswordActivity::onClick");
        if(v == mBtn1) {
            TiveLog.print("mBtn1");
            onClickBtn1();
            
        } else if(v == mBtn2) {
            TiveLog.print("mBtn2");
            onClickBtn2();
            
        } else if(v == mBtn3) {
            TiveLog.print("mBtn3");
            onClickBtn3();
            
        } else if(v == mBtn4) {
            TiveLog.print("mBtn4");
            onClickBtn4();
            
        } else if(v == mBtn5) {
            TiveLog.print("mBtn5");
            onClickBtn5();
            
        } else if(v == mBtn6) {
            TiveLog.print("mBtn6");
            onClickBtn6();
            
        } else {
            TiveLog.print("Error: ");
        }
    }
    
    
    private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
        // Button type 0 on this dialog closes the screen through the shared release path.
        if(TiveDialog.BUTTON_TYPE_POSITIVE == buttonType) {
            
            startTASK_RELEASE();
        }
    }
    
    
    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType) {
        if(TiveDialog.BUTTON_TYPE_POSITIVE == buttonType) {
            
            startTASK_RELEASE();
        }
    }
    
    
    /**
     * Only logs; the dialog id and button type are not used.
     */
    private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int buttonType) {
        TiveLog.print("("+"onDialogButtonClick_ERROR_CODE_START #"+") start");
        
        
        TiveLog.print("("+"onDialogButtonClick_ERROR_CODE_START #"+") return");
        
        TiveLog.print("("+"onDialogButtonClick_ERROR_CODE_START #"+") end");
    }
    
    
    @Override
    public boolean onDialogButtonClick(int dialogID, int buttonType) {
        // Converts the int id back to the enum so dialogs opened with getIntIDWithDialogID ids can
        // be told apart; unknown ids fall through to the log line.
        TiveDialogShow2.DialogID enumID = TiveDialogShow2.getDialogIDWithIntID(dialogID);
        
        switch (enumID) {
        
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
            TiveLog.print("onDialogButtonClick:: Default::" + enumID);
            break;
        }
        
        return false;
    }
    
    
    /**
     * Left button is labelled back in initLayout, so it takes the same release path as the back
     * key.
     */
    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }
    
    
    /**
     * Saving starts only when isValid passes; when it fails, isValid has already shown the dialog
     * for the first failing check.
     */
    private void onNaviButtonClick_RIGHT() {
        if(isValid()) {
            startTASK_SAVE();
            
        }
        
    }
    
    
    @Override
    public boolean onNaviButtonClick(int naviButtonType) {
        // 1: left navigation button, 2: right navigation button
        if(1 == naviButtonType) {
            onNaviButtonClick_LEFT();

        } else if(2 == naviButtonType) {
            onNaviButtonClick_RIGHT();

        }
        
        return false;
    }
    
    
    /**
     * Always returns the OK id, so a loading task always ends by setting mIsLoadingCompleted.
     */
    private Integer TASK_LOADING_doInBackground() {
        
        return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
    }
    
    
    private void TASK_LOADING_onCompleted(int task_id, Integer returnID) {
        int intID_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // returnID is unboxed for the compare; a non-OK id is shown as a dialog and
        // mIsLoadingCompleted stays false.
        if(returnID != intID_OK) {
            TiveDialogShow2.showTiveDialog(returnID, this, mContext);
        } else {
            mIsLoadingCompleted = true;          
        }
        
    }
    
    
    
    
    private Integer TASK_RELEASE_doInBackground() {
        
        // Like loading, this always yields the OK id, so release always ends in finish().
        return TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
    }
    
    
    private void TASK_RELEASE_onCompleted(int task_id, Integer returnID) {
        int intID_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        if(returnID != intID_OK) {
            TiveDialogShow2.showTiveDialog(returnID, this, mContext);
        } else {
            
            // Ends the activity only after the release task reports OK; a non-OK id would instead
            // be shown as a dialog.
            this.finish();
        }
        
    }
    
        
    /**
     * Starts from the FAIL id and switches to OK only when the library call reports no error;
     * SAVE_onCompletedTASK turns this into the pass or fail toast.
     */
    private Integer SAVE_doInBackgroundTASK() {
        int intID_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int intID_FAIL = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        int intID_returnButton = intID_FAIL;
        
        boolean isSuccess = setLibCameraServerUpdatePW();
        if(isSuccess) {
            intID_returnButton = intID_OK;
        }
        return intID_returnButton;
    }
    
    
    private void SAVE_onCompletedTASK(int task_id, Integer returnID) {
        int intID_OK = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // On failure a toast is shown and the screen stays open so the user can retry; on success
        // the result code 11 is set before finishing so the caller can see the save went through.
        if(returnID != intID_OK) {
            Toast.makeText(mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
            
            setResult(IncenMainListActivity.RESULT_CODE_INCEN_RELOAD);
            finish();
        }
        
    }

    
    
    
    @Override
    public Integer doInBackground(int task_id) {
        // Stays null for any id without a branch here, such as TASK_SUSPEND and TASK_RESTART.
        Integer returnID = null;
        
        if(task_id == TASK_LOADING) {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
            returnID = TASK_LOADING_doInBackground();
        
        } else if(task_id == TASK_RELEASE) {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
            returnID = TASK_RELEASE_doInBackground();
            
        } else if(task_id == TASK_SAVE) {
            TiveLog.print("ACT", "    BACK:: TASK_SAVE:: " + this.getClass().getName());
            returnID = SAVE_doInBackgroundTASK();
            
        }
        
        
        return returnID;
    }
   
    
    @Override
    public void onCompleted(int task_id, Integer returnID) {
        // Dispatches to the matching completion helper; suspend and restart ids have no branch, so
        // their completion does nothing here.
        if(task_id == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
            TASK_LOADING_onCompleted(task_id, returnID);
            
        } else if(task_id == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
            TASK_RELEASE_onCompleted(task_id, returnID);
            
        } else if(task_id == TASK_SAVE) {
            TiveLog.print("ACT", "    COMP:: TASK_SAVE:: " + this.getClass().getName());
            SAVE_onCompletedTASK(task_id, returnID);
            
        }
        
    }

    
    
    // Toggles the check box and shows or hides both password fields accordingly
    private void onChangeGroup_ShowPWCheckBoxView(GroupTableItemView groupTableItemView) {
        // res is the state before the toggle and is what both fields receive. Example: an
        // unchecked box gives res false, the box becomes checked, and
        // setPasswordTransformationMethod(false) is applied to both fields, so they always change
        // together.
        boolean res = mShowPWCheckBoxView.isChecked();
        mShowPWCheckBoxView.setChecked(!res);
        
        mPWEditTextView.setPasswordTransformationMethod(res);
        mConfirmPWEditTextView.setPasswordTransformationMethod(res);
    }
    
    
    @Override
    public boolean onChangeGroupTableItem(GroupTableItemView groupTableItemView) {
        // Only the show-password check box is routed here; the edit-text rows do not report
        // through this path.
        if(mShowPWCheckBoxView == groupTableItemView) {
            TiveLog.print("("+"onChangeGroupTableItem #"+") "+"mGroupTableItemComboBoxView "+"");
            onChangeGroup_ShowPWCheckBoxView(groupTableItemView);
            
        } else {
            TiveLog.print("onChangeGroupTableItem:: error");
        }
        
        return false;
    }
    
    
    private void initGroupTableView1() {
        mGroupTableView1 = (GroupTableView) this.findViewById(R.id.group_table_view1);
        mGroupTableView1.setHead(getString(R.string.text_password));
        
        // Created with true, the same as the confirm field, and the order of the add calls below
        // decides the row order: password, confirm, show-password.
        mPWEditTextView = new GroupTableItemEditTextView(mContext, true);
        mConfirmPWEditTextView = new GroupTableItemEditTextView(mContext, true);
        mShowPWCheckBoxView = new GroupTableItemCheckBoxView(mContext, this, false);
        
        subAddItemGroupTableView1(mPWEditTextView, R.string.text_password);
        subAddItemGroupTableView1(mConfirmPWEditTextView, R.string.text_confirm_pw);
        subAddItemGroupTableView1(mShowPWCheckBoxView, R.string.text_show_password);
        
        // Called after all three rows are added so the last one, the check box, gets the tail node
        // type.
        mGroupTableView1.setLastNodeTypeTail();
    }
    
    
    /**
     * Sets the row label from a string resource before adding it, so the table shows the label
     * with the row.
     */
    private void subAddItemGroupTableView1(GroupTableItemView item, int R_string_id) {
        item.setNodeName(getString(R_string_id));
        mGroupTableView1.addGroupTableItemView(item);
    }

    
    
    
    
    /**
     * getLibArgumentForP2P must run first, because the argument is built from the fields it fills;
     * it reads preferences through mContext, which onCreate sets before calling init.
     */
    private void init() {
        
        getLibArgumentForP2P();
        
        mIFName = TiveNetworkInterface.getInstance().getName();
        
        // Login id and password may be null when the preferences lack them; they go into the
        // argument as they are.
        mTiveIncenLibArgument = new TiveIncenLibArgument(mRSIPString, mRSPortString, mMSIPString, mMSPortString, mIncenMode, mLoginIDString, mLoginPWString, mIFName, mTiveIncenDevice.mDeviceMAC);
        mTiveIncenLibArgument.print(); 
    }
    
    
    /**
     * Navigation button 1 is back and 2 is save; onNaviButtonClick relies on these same numbers.
     */
    private void initLayout() {
        this.setContentView(R.layout.incen_update_device_password_activity);
        mNavigationBar = (TiveNavigationBar)this.findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.text_password);
        mNavigationBar.setButton(1, R.string.button_back, 0);
        mNavigationBar.setButton(2, R.string.btn_save, 0);
        mNavigationBar.setClickListener(this);
        
        // The two button rows are hidden right after setup, so the six buttons are wired to
        // onClick but cannot be seen.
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
        
        mButtons1Layout.setVisibility(View.GONE);
        mButtons2Layout.setVisibility(View.GONE);
                        


        initGroupTableView1();
        
        
    }

    
    private void getLibArgumentForP2P() {
        
        // Login values come from the "prefTive" preferences and the server addresses from
        // TiveBranding, so all of them are read once per screen, in init.
        SharedPreferences pref = mContext.getSharedPreferences("prefTive", Activity.MODE_PRIVATE);
        
        mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
        mIncenMode = pref.getInt("INCEN_INT_MODE", 1);
        
        mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
        mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
        mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
        mMSPortString = TiveBranding.getInstance().GetIncenMSPort();
    }
    

    
    
    
    /**
     * Sends the text of the first password field as the new password, with the server address,
     * user credentials and device id taken from mTiveIncenLibArgument. Success is decided only by
     * errorInfo.isError(); resLib is logged but not checked.
     */
    private boolean setLibCameraServerUpdatePW() {
        int resLib = 0;
        
        JNIErrorInfo errorInfo = new JNIErrorInfo();
        resLib = jniRTSP.getInstance().P2PCameraServerUpdatePW(
                mTiveIncenLibArgument.mMSIPString, 
                mTiveIncenLibArgument.mMSPortString, 
                mTiveIncenLibArgument.mUserIDString, 
                mTiveIncenLibArgument.mUserPWString, 
                mTiveIncenLibArgument.mDeviceIDString,
                mPWEditTextView.getText(),
                errorInfo
        );
            
        TiveLog.print("(setLibUpdatePW #) resLib: " + resLib);
        TiveLog.print("(setLibUpdatePW #) errorInfo: ");
        errorInfo.print();
            
        
        boolean ret;
        if(errorInfo.isError()) {
            ret = false;
        } else {
            ret = true;
        }
        
        return ret;
    }
    
    
    /**
     * Checks run in order and only the first failure shows a dialog: an empty password, then an
     * empty confirmation, then a mismatch. Example: "abc" and "abd" pass both length checks, fail
     * equals, and show NOT_MATCH_NEW_AND_CONFIRM_PW.
     */
    private boolean isValid() {
        boolean ret = false;
        
        String PWString = mPWEditTextView.getText();
        String conPWString = mConfirmPWEditTextView.getText();
        
        int intID;
        if(PWString.length() < 1) {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_NEW_PW);
            TiveDialogShow2.showTiveDialog(intID, IncenUpdateDevicePasswordActivity.this, mContext);
            
            
        } else if(conPWString.length() < 1) {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, IncenUpdateDevicePasswordActivity.this, mContext);
            
        } else if(!PWString.equals(conPWString)) {
            intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.NOT_MATCH_NEW_AND_CONFIRM_PW);
            TiveDialogShow2.showTiveDialog(intID, IncenUpdateDevicePasswordActivity.this, mContext);
            
        } else {
            ret = true;
        }
        
        
        return ret;
    }
    
}
