/*
 * Runs a login screen: the user types an ID and password, and a login task passes them, with a
 * server address and port from TiveBranding, to jniRTSP.P2PLogin. On success it stores the
 * credentials and the login result in the "prefTive" preferences and opens IncenMainListActivity.
 * All work goes through TiveTask, which gets an integer task id and this activity as listener, and
 * doInBackground and onCompleted send each id to its own pair of handlers. Three flags tie the
 * lifecycle together: loading must finish before a pause suspends, a suspend must come before a
 * restart, and release runs only once. Task results are dialog ids, and any result other than the
 * OK id is shown as a dialog whose button clicks come back through onDialogButtonClick.
 */
package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;

/**
 * The activity is its own click listener, dialog listener and task listener, so every button,
 * dialog and TiveTask created here reports back to the methods of this class.
 */
public class IncenIntroLoginActivity extends Activity implements
        View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener {
    /* *********************************************************************** */
    /*                                                                         */
    /* Variable Area */
    /*                                                                         */
    /* *********************************************************************** */
    
    private final boolean TEST_DEV_AUTO = false;
    
    // Task!!
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;
    /**
     * Task ids go to TiveTask and are matched again in doInBackground and onCompleted, so each id
     * must stay distinct from the others.
     */
    private final int TASK_INCEN_LOGIN = 11;

    // Activity!!
    private Context mContext = null;

    // Task!!
    private boolean mIsLoadingCompleted = false;
    /**
     * Set once by the first startTASK_RELEASE and not cleared anywhere in this class, so later
     * back presses or dialog OK clicks start no second release.
     */
    private boolean mIsWorking = false;
    /**
     * True only between a suspend started in onPause and the next onResume, so a resume that was
     * not preceded by a suspend starts no restart task.
     */
    private boolean mIsSuspended = false;

    // Layout!!
    private Button mButtonLogin = null;
    private Button mButtonRegist = null;

    private EditText mIDEditText = null;
    private EditText mPWEditText = null;

    /**
     * The view's tag holds a Boolean with the current show-password state, read and written by
     * isChecked_ShowPW and setChecked_ShowPW.
     */
    private ImageView mShowPWImageView = null;

    /* *********************************************************************** */
    /*                                                                         */
    /* Task Area */
    /*                                                                         */
    /* *********************************************************************** */
    private void startLoadingTask() {
        TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());

        // Runs right after the layout is built; its completion sets mIsLoadingCompleted and fills
        // the ID box with the saved ID.
        TiveTask task = new TiveTask(TASK_LOADING, this.mContext, 0, this);
        task.execute();
    }

    private void startRestartViewerTask() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());

        // The flag is cleared before the task is started, so a second onResume without a pause in
        // between does nothing.
        if (this.mIsSuspended) {
            this.mIsSuspended = false;

            TiveTask task = new TiveTask(TASK_RESTART, this.mContext, 0, this);
            task.execute();
        }
    }

    private void startSuspendViewerTask() {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());

        // Before loading completes, onPause starts no suspend and leaves mIsSuspended false, so
        // the following onResume starts no restart either.
        if (this.mIsLoadingCompleted) {
            TiveTask task = new TiveTask(TASK_SUSPEND, this.mContext, 0, this);
            task.execute();

            this.mIsSuspended = true;
        }
    }

    private void startTASK_RELEASE() {
        TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

        if (this.mIsWorking == false) {
            this.mIsWorking = true;

            // Work is released through a task only if loading finished; otherwise the activity is
            // finished at once. In both cases mIsLoadingCompleted is then cleared so a later pause
            // starts no suspend.
            if (this.mIsLoadingCompleted) {
                TiveTask task = new TiveTask(TASK_RELEASE, this.mContext, 0,
                        this);
                task.execute();
            } else {
                finish();
            }

            this.mIsLoadingCompleted = false;
        }
    }

    private void startIncenLoginTask() {
        TiveLog.print("ACT", "  TASK:: TASK_INCEN_LOGIN:: "
                + this.getClass().getName());

        TiveTask task = new TiveTask(TASK_INCEN_LOGIN, this.mContext, 0, this);
        task.execute();
    }

    /* *********************************************************************** */
    /*                                                                         */
    /* Interface Area */
    /*                                                                         */
    /* *********************************************************************** */
    private void initLayout() {
        // SetContentView!!
        setContentView(R.layout.incen_intro_login_activity);

        // Login Button!!
        this.mButtonLogin = (Button) TiveUtil
                .setViewWithClickListener(
                        this,
                        this,
                        R.id.incen_intro_login_activity_layout_login_button_login);

        this.mButtonRegist = (Button) TiveUtil
                .setViewWithClickListener(
                        this,
                        this,
                        R.id.incen_intro_login_activity_layout_login_button_regist);

        // Login ID/PW Edit Box!!
        this.mIDEditText = (EditText) findViewById(R.id.incen_intro_login_activity_layout_login_edit_id);
        this.mPWEditText = (EditText) findViewById(R.id.incen_intro_login_activity_layout_login_edit_pw);

        // Login PW Show/Hide!!
        this.mShowPWImageView = (ImageView) findViewById(R.id.incen_intro_login_activity_layout_login_checkbox_show_pw);
        // This only registers the click listener; the returned view is not stored because the same
        // id was already looked up on the line above.
        TiveUtil.setViewWithClickListener(this,
                this,
                R.id.incen_intro_login_activity_layout_login_checkbox_show_pw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenIntroLoginActivity::onCreate");
        // Registers this activity with TiveUtil as the application context before any layout or
        // task code runs.
        TiveUtil.setAppContext(this);

        boolean isValid = true;
        this.mContext = this;

        // Intent Check!!
        Intent intent = getIntent();
        // A null intent leaves the layout unbuilt and shows the invalid-data dialog instead; its
        // OK button leads to startTASK_RELEASE, which finishes directly because loading never
        // completed.
        if (intent == null) {
            isValid = false;
        }

        if (isValid) {
            initLayout();

            // Task!!
            startLoadingTask();
        } else {
            int intID = TiveDialogShow2
                    .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(intID, this, this.mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("IncenIntroLoginActivity::onDestroy");
    }

    @Override
    protected void onPause() {
        // The suspend task is paired with the restart started in onResume; the flags make sure a
        // restart only follows a suspend.
        super.onPause();
        TiveLog.print("IncenIntroLoginActivity::onPause");

        // Task!!
        startSuspendViewerTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("IncenIntroLoginActivity::onResume");

        // Task!!
        startRestartViewerTask();
    }

    private void onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(
            Intent data) {

    }

    /**
     * Only results for REQUEST_P2P_SERVER_SETUP are handled, and among them only
     * RESULT_CODE_UPDATE is passed on; every other combination is just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TiveLog.print("onActivityResult:: requestCode: " + requestCode);

        // 8: P2P server setup request
        if (requestCode == TiveConstant.REQUEST_P2P_SERVER_SETUP) {
            TiveLog.print("REQUEST_P2P_SERVER_SETUP:");

            switch (resultCode) {
            case TiveConstant.RESULT_CODE_UPDATE: // update result
                TiveLog.print("RESULT_CODE_UPDATE:");

                onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
                break;

            default:
                TiveLog.print("RESULT_CODE_XXXXX:");
                break;
            }
        } else {
            TiveLog.print("onActivityResult:: default RESULT_CODE");
        }
    }

    private void goIncenMainListActivity() {
        // This activity is not finished, so leaving the main list returns to this screen with the
        // password box cleared by the login completion.
        Intent intent = new Intent(this, IncenMainListActivity.class);
        startActivity(intent);
    }

    private void goIncenRegistIDActivity() {
        Intent intent = new Intent(this, IncenRegistIDActivity.class);
        startActivity(intent);
    }

    /* *********************************************************************** */
    /*                                                                         */
    /* Layout Area */
    /*                                                                         */
    /* *********************************************************************** */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenIntroLoginActivity::onKeyDown");
        boolean ret = false;

        // For the back key super is skipped and false is returned, so the activity is closed only
        // through startTASK_RELEASE and its release task, not by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // Interface Back!!
            startTASK_RELEASE();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /* ------------------------------------------------------------------------ */
    /* Click Method Area */
    /* ------------------------------------------------------------------------ */
    private void onClickButtonLogin() {
        TiveLog.print("mIDEditText: " + this.mIDEditText.getText().toString());

        int intID = 0;
        // ID EditText!!
        if (TiveUtil.isEmptyEditText(mContext, this.mIDEditText)) {
            intID = TiveDialogShow2
                    .getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_ID);
            TiveDialogShow2.showTiveDialog(intID, this, this.mContext);
        }
        // PW EditText!!
        else if (TiveUtil.isEmptyEditText(mContext, this.mPWEditText)) {
            intID = TiveDialogShow2
                    .getIntIDWithDialogID(TiveDialogShow2.DialogID.EMPTY_PW);
            TiveDialogShow2.showTiveDialog(intID, this, this.mContext);
        }
        // Task!!
        else {
            startIncenLoginTask();
        }
    }

    private void onClickButtonRegist() {
        // Activity!!
        goIncenRegistIDActivity();
    }

    /**
     * One-way version of the toggle: it only switches from shown back to hidden and does nothing
     * when the password is already hidden.
     */
    private void onClickShowPWOff() {
        if (isChecked_ShowPW() == true) {
            TiveLog.print("false");
            setChecked_ShowPW(false);
            this.mPWEditText
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
    }
    
    private void onClickShowPW() {
        // Switching state updates both the checkbox image and the edit box; a null transformation
        // method shows the password as plain text, and PasswordTransformationMethod masks it
        // again.
        if (isChecked_ShowPW() == true) {
            TiveLog.print("false");
            setChecked_ShowPW(false);
            this.mPWEditText
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        } else {
            TiveLog.print("true");
            setChecked_ShowPW(true);
            this.mPWEditText.setTransformationMethod(null);
        }
    }

    @Override
    public void onClick(View v) {
        TiveLog.print("IncenIntroLoginActivity::onClick");
        // Views are told apart by identity against the stored references, so a view not stored in
        // initLayout falls through to the error log.
        if (v == this.mButtonLogin) {
            TiveLog.print("mButtonLogin");
            onClickButtonLogin();
        } else if (v == this.mButtonRegist) {
            TiveLog.print("mButtonRegist");
            onClickButtonRegist();
        } else if (v == this.mShowPWImageView) {
            TiveLog.print("mShowPWImageView");
            onClickShowPW();
        } else {
            TiveLog.print("Error: ");
        }
    }

    /* *********************************************************************** */
    /*                                                                         */
    /* Dialog Area */
    /*                                                                         */
    /* *********************************************************************** */
    private void onDialogButtonClick_COMMON_INVALID_DATA(final int buttonType) {
        // Both failure dialogs end the same way: OK starts startTASK_RELEASE, which finishes the
        // activity either directly or after the release task.
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) { // OK button
            startTASK_RELEASE();
        }
    }

    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(
            final int buttonType) {
        if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) { // OK button
            startTASK_RELEASE();
        }
    }

    private void onDialogButtonClick_ERROR_CODE_START(final int dialogId,
            final int buttonType) {
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
    }

    /**
     * The int dialog id is turned back into its DialogID enum and sent to the matching handler;
     * the method returns false for every dialog and button.
     */
    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) {
        // DialogID!!
        TiveDialogShow2.DialogID dialogID = TiveDialogShow2
                .getDialogIDWithIntID(dialogId);

        switch (dialogID) {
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
            TiveLog.print("onDialogButtonClick:: Default::" + dialogID);
            break;
        }

        return false;
    }

    /* *********************************************************************** */
    /*                                                                         */
    /* Background Area */
    /*                                                                         */
    /* *********************************************************************** */
    private Integer TASK_LOADING_doInBackground() {
        int ret = 0;
        // Loading does no real work in the background and always reports the OK dialog id.
        ret = TiveDialogShow2
                .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        return ret;
    }

    private void TASK_LOADING_onCompleted(int taskId, Integer result) {
        int intID = 0;
        intID = TiveDialogShow2
                .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // Same preferences file and key that TASK_INCEN_LOGIN_doInBackground writes to, so the ID
        // of the last successful login comes back here.
        SharedPreferences pref = this.mContext.getSharedPreferences("prefTive", MODE_PRIVATE);

        // Any result other than the OK id is itself a dialog id and is shown as that dialog;
        // mIsLoadingCompleted is set only on OK, which is what later lets onPause suspend and back
        // release through a task.
        if (result != intID) {
            TiveDialogShow2.showTiveDialog(result, this, this.mContext);
        } else {
            this.mIsLoadingCompleted = true;
            
            // Restore the last logged-in ID
            String idString = pref.getString("INCEN_STR_LOGIN_ID", null);
            // Before the first successful login the key is absent, getString returns the null
            // default, and the ID box is left empty.
            if(idString != null) {
                this.mIDEditText.setText(idString);
            }
        }
    }

    private Integer TASK_RELEASE_doInBackground() {
        int ret = 0;
        ret = TiveDialogShow2
                .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        return ret;
    }

    private void TASK_RELEASE_onCompleted(int taskId, Integer result) {
        int intID = 0;
        intID = TiveDialogShow2
                .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

        // On failure the dialog is shown and the activity stays open; only an OK result finishes
        // it.
        if (result != intID) {
            TiveDialogShow2.showTiveDialog(result, this, this.mContext);
        } else {
            finish();
        }
    }

    private Integer TASK_INCEN_LOGIN_doInBackground() {
        // Starts as the OK id and is replaced only when login fails, so the caller gets either OK
        // or the ID/PW-combination dialog id.
        int ret = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int errorInfoType = 0;
        JNIErrorInfo errorInfo = new JNIErrorInfo();
        SharedPreferences pref = this.mContext.getSharedPreferences("prefTive", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        String IDString = this.mIDEditText.getText().toString();
        String PWString = this.mPWEditText.getText().toString();
        String MSIPString = TiveBranding.getInstance().GetIncenMSIP();
        String MSPortString = TiveBranding.getInstance().GetIncenMSPort();
        
        // The JNI result is shifted up by one here and down by one in each later use. For example,
        // a raw return r gives errorInfoType r + 1, SUCCEEDED is checked on r, and r is stored as
        // the mode.
        errorInfoType = jniRTSP.getInstance().P2PLogin(MSIPString, MSPortString, IDString, PWString, errorInfo) + 1;
        
        // Every failure code from P2PLogin maps to the same ID/PW-combination dialog; errorInfo is
        // filled by the call but not read here.
        if(!Tive.SUCCEEDED(errorInfoType - 1)) {
            TiveLog.print("(doInBackground #) P2PLogin Failed !!");
            ret = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.INCEN_LOGIN_FAIL_ID_PW_COMBINATION);
        } else {
            // The login result is stored as the mode
            editor.putString("INCEN_STR_LOGIN_ID", IDString);
            // The password is stored in plain text next to the ID; the loading task reads only the
            // ID back.
            editor.putString("INCEN_STR_LOGIN_PW", PWString);
            // The raw P2PLogin return value, with the +1 shift undone, is kept under
            // INCEN_INT_MODE.
            editor.putInt("INCEN_INT_MODE", (errorInfoType-1));
            // commit writes synchronously; the preferences are saved before OK is returned, so the
            // completion handler and the next screen can read them.
            editor.commit();
        }
        return ret;
    }

    private void TASK_INCEN_LOGIN_onCompleted(int taskId, Integer result) {
        int intID = 0;
        intID = TiveDialogShow2
                .getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

        // A failed login shows the dialog id carried in result; since no dialog handler matches
        // INCEN_LOGIN_FAIL_ID_PW_COMBINATION, the click only logs and the user stays on this
        // screen to try again.
        if (result != intID) {
            TiveDialogShow2.showTiveDialog(result, this, this.mContext);
        } else {
            // Activity!!
            this.mPWEditText.setText(null);
            // Resets the show-password toggle to hidden after the password box is cleared, so the
            // next visit starts masked.
            onClickShowPWOff();
            
            goIncenMainListActivity();
        }
    }

    @Override
    public Integer doInBackground(int taskId) {
        // Ids without a branch here, such as TASK_SUSPEND and TASK_RESTART, return null.
        Integer ret = null;
        if (taskId == TASK_LOADING) {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "
                    + this.getClass().getName());
            ret = TASK_LOADING_doInBackground();
        } else if (taskId == TASK_RELEASE) {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "
                    + this.getClass().getName());
            ret = TASK_RELEASE_doInBackground();
        } else if (taskId == TASK_INCEN_LOGIN) {
            TiveLog.print("ACT", "    BACK:: TASK_INCEN_LOGIN:: "
                    + this.getClass().getName());
            ret = TASK_INCEN_LOGIN_doInBackground();
        }
        return ret;
    }

    /**
     * Routes finished tasks to their handlers by id; ids not listed here, such as the suspend and
     * restart tasks, get no completion handling.
     */
    @Override
    public void onCompleted(int taskId, Integer result) {
        if (taskId == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "
                    + this.getClass().getName());
            TASK_LOADING_onCompleted(taskId, result);
        } else if (taskId == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "
                    + this.getClass().getName());
            TASK_RELEASE_onCompleted(taskId, result);
        } else if (taskId == TASK_INCEN_LOGIN) {
            TiveLog.print("ACT", "    COMP:: TASK_INCEN_LOGIN:: "
                    + this.getClass().getName());
            TASK_INCEN_LOGIN_onCompleted(taskId, result);
        }
    }

    
    private void setChecked_ShowPW(boolean checked) {
        // The drawable and the tag are always set together, so the image shown matches what
        // isChecked_ShowPW reports.
        this.mShowPWImageView
                .setBackgroundResource(checked ? R.drawable.check
                        : R.drawable.check_nor);
        this.mShowPWImageView.setTag(checked ? true : false);
    }

    private boolean isChecked_ShowPW() {
        Boolean value = (Boolean) this.mShowPWImageView.getTag();
        // Before the first toggle the tag is null and the state reads as unchecked, which matches
        // the masked password box at startup.
        return value == null ? false : value.booleanValue();
    }
}
