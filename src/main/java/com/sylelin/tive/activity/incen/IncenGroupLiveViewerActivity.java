/*
 * Shows image frames from several devices at once in a grid view, one cell for each entry of a
 * serialized device set passed in the intent. onCreate reads the set and builds one
 * IncenLiveDevice per Incen entry, using connection settings from shared preferences and the
 * branding singleton. It then lays out the screen and starts a loading task that initializes every
 * device. Frames arrive through setVideoData and are drawn into the cell matching their channel.
 * The flags mIsLoadingCompleted, mIsWorking and mIsSuspended make pause and resume act only after
 * loading, and make every exit path share one release step that destroys the devices before
 * finishing.
 */
package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.client.IncenLiveDevice;
import com.sylelin.tive.client.OnIncenLiveDeviceListener;
import com.sylelin.tive.database.TiveData2;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.dialog.TiveDialogShow2.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveNetworkInterface;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.viewer.ViewerGroupView;
import com.zennorel.TOTOLINK.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the listener for its own tasks, dialogs, navigation bar, test buttons and devices, so
 * every callback is routed back into this one instance.
 */
public class IncenGroupLiveViewerActivity extends Activity implements 
                                                            View.OnClickListener,
                                                            OnTiveDialogListener,
                                                            OnTiveTaskListener,
                                                            OnTiveNaviListener,
                                                            OnIncenLiveDeviceListener {
    
    /**
     * Intent extra key under which the caller must put a serializable TiveDataSet2; onCreate casts
     * it without a type check.
     */
    public static final String INTENT_KEY_DEVICE_VAL_TIVEDATASET2 = "device_val_tivedataset2";
    public static final int REQUEST_CODE_DEFAULT = 1;
    /**
     * Result code that onActivityResult routes to onActivityResult_RESULT_CODE_XXXX when the
     * request code is REQUEST_CODE_DEFAULT.
     */
    public static final int  RESULT_CODE_XXXX        = 10;
    
    /**
     * Task ids passed to TiveTask and handed back in doInBackground and onCompleted to tell the
     * tasks apart; only LOADING and RELEASE have handlers there.
     */
    private final int TASK_LOADING = 1;
    private final int TASK_RELEASE = 2;
    private final int TASK_SUSPEND = 3;
    private final int TASK_RESTART = 4;
    

    /**
     * Device list from the intent; its size fixes both the length of mIncenLiveDeviceArrayList and
     * the number of grid cells.
     */
    private TiveDataSet2                    mDeviceTiveDataSet2 = null; // TiveData2
    private Context                         mContext = null;
    /**
     * Set only when the loading task reports success; it gates suspend and chooses between the
     * release task and an immediate finish.
     */
    private boolean                         mIsLoadingCompleted = false;
    /**
     * Set by the first startTASK_RELEASE call and never cleared, so later back presses or dialog
     * clicks do not start a second release.
     */
    private volatile boolean                mIsWorking = false;
    /**
     * True between a suspend started in onPause and the restart in onResume.
     */
    private boolean                         mIsSuspended = false;


    /**
     * Network interface name, read in init and passed into every device's library argument.
     */
    private String                          mIFName = null;

    private String                          mLoginIDString = null;
    private String                          mLoginPWString = null;
    /**
     * Mode read from shared preferences, with 1 when the key is absent.
     */
    private int                             mIncenMode = 1;
    private String                          mRSIPString = null;
    private String                          mRSPortString = null;
    private String                          mMSIPString = null;
    private String                          mMSPortString = null;

    /**
     * Same length as mDeviceTiveDataSet2, with index i holding the device for entry i or null when
     * that entry is not an Incen device.
     */
    private ArrayList<IncenLiveDevice>      mIncenLiveDeviceArrayList = null;

    
    // Navigation Bar
    private TiveNavigationBar               mNavigationBar = null;


    // For Test
    private LinearLayout                    mButtons1Layout = null;
    /**
     * Both test button rows are hidden in initLayout, but their buttons keep their click listener.
     */
    private LinearLayout                    mButtons2Layout = null;
    
    private Button                          mBtn1 = null;
    private Button                          mBtn2 = null;
    private Button                          mBtn3 = null;
    private Button                          mBtn4 = null;
    private Button                          mBtn5 = null;
    private Button                          mBtn6 = null;

    // For Contents
    private ViewerGroupView                 mViewerGroupView = null;
    
    // //////////////////////////////////////////////////////////////////////////////
    //      Task Operation::  
    // //////////////////////////////////////////////////////////////////////////////
    private void startTASK_LOADING() {
        // Loading is started once from onCreate; success is reported through
        // TASK_LOADING_onCompleted.
        TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
        TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
        task.execute();
    }

    private void startTASK_RESTART() {
        TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
        // Runs only after a suspend, so the onResume that follows onCreate does nothing because
        // mIsSuspended starts false.
        if (mIsSuspended == true) {
            mIsSuspended = false;
            TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
            task.execute();
        }
    }

    private void startTASK_SUSPEND() {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
        // Before loading has finished there are no initialized devices, so pausing early starts no
        // task and leaves mIsSuspended false.
        if (mIsLoadingCompleted == true) {
            TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
            task.execute();
            mIsSuspended = true;
        }
    }

    private void startTASK_RELEASE() {
        TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
        // The first call wins; e.g. pressing back twice starts only one release task.
        if (mIsWorking == false) {
            mIsWorking = true;
            // If loading finished, the release task destroys the devices and
            // TASK_RELEASE_onCompleted then calls finish. Otherwise the activity finishes at once,
            // and a loading still running releases its devices itself.
            if (mIsLoadingCompleted == true) {
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            } else {
                finish();
            }
            // Clearing this stops a later onPause from starting a suspend on devices that are
            // being released.
            mIsLoadingCompleted = false;
        }
    }
    // //////////////////////////////////////////////////////////////////////////////
    //      Main Operation::  Layout
    // //////////////////////////////////////////////////////////////////////////////
    private void init() {
        // Must run before the loop below, because setIncenLiveDeviceArrayList copies the login,
        // mode and server fields it fills; mContext must already be set, since the preferences are
        // read through it.
        getLibArgumentForP2P(); 
        mIFName = TiveNetworkInterface.getInstance().getName();
            
        
        TiveLog.print("(init #) start");
        mIncenLiveDeviceArrayList = new ArrayList<IncenLiveDevice>();
        
        // ArrayList.set fails for an index at or past the current size, so the list is first
        // padded with one null per entry; e.g. 4 entries give indexes 0 to 3.
        for (int i = 0; i < mDeviceTiveDataSet2.getSize(); i++) {
            mIncenLiveDeviceArrayList.add(i, null);
        }

        TiveData2 tiveData2;
        for (int i = 0; i < mDeviceTiveDataSet2.getSize(); i++) {
            tiveData2 = mDeviceTiveDataSet2.getData(i);
            tiveData2.print();
            // Only entries flagged as Incen devices get an IncenLiveDevice; the others keep a null
            // slot so that the indexes still match the grid cells.
            if (tiveData2.isTiveIncenDevice() == true) {
                setIncenLiveDeviceArrayList(i, tiveData2);
            } else {
                mIncenLiveDeviceArrayList.set(i, null);
            }
        }
        
        TiveLog.print("(init #) end");
    }
    private void initLayout() {
        setContentView(R.layout.incen_group_live_viewer_activity);

        // init Navigation Bar
        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        // The title, buttons and listener are set up even though the whole bar is hidden at the
        // end of this method.
        mNavigationBar.setTitle(R.string.title_test);
        mNavigationBar.setButton(1, R.string.button_back, 0);
        mNavigationBar.setButton(2, R.string.button_test, 0);
        mNavigationBar.setClickListener(this);


        // Control Buttons
        mButtons1Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_1);
        mButtons2Layout = (LinearLayout) findViewById(R.id.z_ym_z_test_button_layout_2);
        mBtn1 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_1);
        mBtn2 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_2);
        mBtn3 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_3);
        mBtn4 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_4);
        mBtn5 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_5);
        mBtn6 = (Button) TiveUtil.setViewWithClickListener(this, this,
                R.id.z_ym_z_test_button_6);

        // Plain digits label the test buttons; onClick maps them to onClickBtn1 to onClickBtn6.
        mBtn1.setText("1");
        mBtn2.setText("2");
        mBtn3.setText("3");
        mBtn4.setText("4");
        mBtn5.setText("5");
        mBtn6.setText("6");
        mButtons1Layout.setVisibility(View.GONE);
        mButtons2Layout.setVisibility(View.GONE);

        // Group View
        mViewerGroupView = (ViewerGroupView) findViewById(R.id.viewer_group_view);
        
        // With the bar hidden, the back key is the visible way to leave; it reaches the same
        // release path as the bar's left button.
        mNavigationBar.setVisibility(View.GONE);
    }

    // //////////////////////////////////////////////////////////////////////////////
    //      Life Cycle Operation:: 
    // //////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenGroupLiveViewerActivity::onCreate");
        // Only a null intent clears this flag; a missing extra is not checked here.
        boolean isOK = true;
        mContext = this;
        
        Intent intent = getIntent();
        if (intent == null) {
            isOK = false;
        }else {
            // The loop below only logs every extra key with its type and value; nothing read here
            // is used later.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object obj = null;
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                TiveLog.print("bundle.size: " + bundle.size());
                while (it.hasNext()) {
                    String tKey = it.next();
                    obj = bundle.get(tKey);
                    TiveLog.print("key: " + tKey);
                    TiveLog.print("    Value: obj Type: " + (obj == null ? "null" : obj.getClass().getName()));
                    TiveLog.print("    Value:         : " + bundle.get(tKey));
                }
            }
            
        }
        
        if (isOK == true) {
            // The data set must be in place before init, which sizes the device list from it.
            mDeviceTiveDataSet2 = (TiveDataSet2) intent.getSerializableExtra(INTENT_KEY_DEVICE_VAL_TIVEDATASET2);
            mDeviceTiveDataSet2.print();
            
            // Order matters: init builds the devices, initLayout finds mViewerGroupView, and only
            // then may loading start, because its completion sets the cell count on that view.
            init();
            
            initLayout();
            startTASK_LOADING();
        }else {
            // On a missing intent no layout is built; the invalid-data dialog's button with type 0
            // then goes through startTASK_RELEASE, which finishes at once because loading never
            // completed.
            int dialogID  = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_INVALID_DATA);
            TiveDialogShow2.showTiveDialog(dialogID, this, mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("IncenGroupLiveViewerActivity::onDestroy");

    }

    @Override
    protected void onPause() {
        super.onPause();
        TiveLog.print("IncenGroupLiveViewerActivity::onPause");
        // Suspends the devices only if loading has finished, and marks the screen suspended for
        // the next onResume.
        startTASK_SUSPEND();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TiveLog.print("IncenGroupLiveViewerActivity::onResume");
        // Restarts only after a real suspend in onPause.
        startTASK_RESTART();
    }


    // //////////////////////////////////////////////////////////////////////////////
    //      android.app.Activity... etc:: 
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TiveLog.print("onActivityResult:: requestCode: " + requestCode);
        // Any other request code is only logged.
        if (requestCode == REQUEST_CODE_DEFAULT) {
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

    private void onActivityResult_RESULT_CODE_XXXX(Intent data) {

    }

    /**
     * Only the navigation bar's right button calls this; the current activity is not finished.
     */
    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TiveLog.print("IncenGroupLiveViewerActivity::onKeyDown");
        boolean isConsumed = false;
        // The back key is consumed here without calling super, so leaving the screen always goes
        // through startTASK_RELEASE and, after loading, through the release task before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isConsumed = false;
            startTASK_RELEASE();
        }else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    // //////////////////////////////////////////////////////////////////////////////
    //      Button.OnClickListener:: 
    // //////////////////////////////////////////////////////////////////////////////
    private void onClickBtn1() {
        // Test button 1 leaves the screen the same way as the back key.
        startTASK_RELEASE();
    }

    private void onClickBtn2() {

    }
    
    private void onClickBtn3() {
        // Test button 3 resizes the grid to two cells regardless of how many devices were loaded.
        mViewerGroupView.setMaxCell(2);
    }
    
    private void onClickBtn4() {
        
    }
    
    private void onClickBtn5() {
        
    }
    
    private void onClickBtn6() {
        
    }
    
    @Override
    public void onClick(View v) {
        TiveLog.print("IncenGroupLiveViewerActivity::onClick");
        // Views are matched by identity against the stored buttons; any other view is only logged.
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

    // //////////////////////////////////////////////////////////////////////////////
    //      OnTiveDialogListener:: 
    // //////////////////////////////////////////////////////////////////////////////
    private void onDialogButtonClick_COMMON_INVALID_DATA(int type) {
        // Type 0 releases; other types leave the dialog result unhandled.
        if (type == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }
    
    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int type) {
        // Shown when loading fails; since mIsLoadingCompleted is still false, releasing here
        // finishes the activity without a release task.
        if (type == TiveDialog.BUTTON_TYPE_POSITIVE) {
            startTASK_RELEASE();
        }
    }
    
    private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int type) {
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
        TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
    }

    
    @Override
    public boolean onDialogButtonClick(int dialogID, int type) {
        // Turns the integer id back into its DialogID so the switch can route it; the method
        // always returns false.
        DialogID dID = TiveDialogShow2.getDialogIDWithIntID(dialogID);
        switch(dID) {
            case COMMON_INVALID_DATA :
                onDialogButtonClick_COMMON_INVALID_DATA(type);
                break;
            case COMMON_DOINBACKGROUND_RESULT_FAIL :
                onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(type);
                break;
            case ERROR_CODE_START :
                onDialogButtonClick_ERROR_CODE_START(dialogID, type);
                break;
            default:
                TiveLog.print("onDialogButtonClick:: Default::" + dID);
                break;
        }
        return false;
    }
    
    // //////////////////////////////////////////////////////////////////////////////
    //      OnTiveNaviListener:: 
    // //////////////////////////////////////////////////////////////////////////////
    private void onNaviButtonClick_LEFT() {
        startTASK_RELEASE();
    }

    private void onNaviButtonClick_RIGHT() {
        goMainActivity();
    }

    @Override
    public boolean onNaviButtonClick(int type) {
        // Type 1 is the bar's left (back) button and type 2 the right one, matching the ids given
        // to setButton in initLayout.
        if (1 == type) {
            onNaviButtonClick_LEFT();
        } else if (2 == type) {
            onNaviButtonClick_RIGHT();
        }
        return false;
    }

    // //////////////////////////////////////////////////////////////////////////////
    //      OnTiveTaskListener:: 
    // //////////////////////////////////////////////////////////////////////////////

    private Integer TASK_LOADING_doInBackground() {
        // connect to the devices
        int dialogID = 0;
        // The task result is one of these two dialog ids, which is how TASK_LOADING_onCompleted
        // tells success from failure.
        int okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        int failID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        
        // Succeeds if at least one device initializes; e.g. with three devices of which two fail,
        // loading still counts as OK. With no Incen devices it fails.
        if (libIncenLiveDeviceInit() == true) {
            dialogID = okID;
        }else {
            dialogID = failID;
        }
        
        // Back during loading has finished the screen already: release the devices here, before a
        // task queued since can connect the same indexes again.
        if (mIsWorking == true) {
            libIncenLiveDeviceDestroy();
            return null;
        }
        return dialogID;
    }

    private void TASK_LOADING_onCompleted(int taskID, Integer dialogID) {
        int okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // On failure the id is itself the fail dialog, so showing it lets the user trigger release
        // from onDialogButtonClick.
        if (mIsWorking == true) {
            // The screen finished while loading ran. A null result means the loading task released
            // the devices; otherwise Back came just after it, and they are released now.
            if (dialogID != null) {
                TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
                task.execute();
            }
        } else if (dialogID != okID) {
            TiveDialogShow2.showTiveDialog(dialogID, this, mContext);
        } else {
            // One cell per data set entry, including entries with no device; e.g. 4 entries with 3
            // Incen devices give 4 cells, one of which never receives frames.
            mViewerGroupView.setMaxCell(mDeviceTiveDataSet2.getSize());
            mIsLoadingCompleted = true;
        }
    }

    private Integer TASK_RELEASE_doInBackground() {
        // Always returns the OK id whatever the destroy does, so TASK_RELEASE_onCompleted always
        // calls finish.
        int dialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        libIncenLiveDeviceDestroy();
        
        return dialogID;
    }

    private void TASK_RELEASE_onCompleted(int taskID, Integer dialogID) {
        int okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        // The comparison unboxes the Integer result, so the ids are compared by value.
        if (dialogID != okID) {
            TiveDialogShow2.showTiveDialog(dialogID, this, mContext);
        } else {
            finish();
        }
    }

    @Override
    public Integer doInBackground(int taskID) {
        Integer result = null;
        // Only LOADING and RELEASE have work here; SUSPEND and RESTART ids return null.
        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
            result = TASK_LOADING_doInBackground();
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
            result = TASK_RELEASE_doInBackground();
        }
        return result;
    }

    @Override
    public void onCompleted(int taskID, Integer data) {
        // Completions of SUSPEND and RESTART tasks fall through both branches and do nothing.
        if (taskID == TASK_LOADING) {
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
            TASK_LOADING_onCompleted(taskID, data);
        } else if (taskID == TASK_RELEASE) {
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
            TASK_RELEASE_onCompleted(taskID, data);
        }
    }
    // //////////////////////////////////////////////////////////////////////////////
    //      OnIncenLiveDeviceListener:: 
    // //////////////////////////////////////////////////////////////////////////////
    @Override
    public void setVideoData(int mChannel, byte[] videoData) {
        // Each frame is decoded from its byte array through BitmapDrawable; a frame that fails to
        // decode gives a null bitmap and is skipped.
        BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(videoData));
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null) {
            // The channel is used as the grid cell index passed to ViewerGroupView.
            mViewerGroupView.setViewerImageBitmap(mChannel, bitmap);
        }
    }

    @Override
    public void setStatus(int mChannel, int videoBPS, int audioBPS, int width,
            int height, int fps) {
    }

    @Override
    public void setInceModeString(int mChannel, String incenModeString) {
    }

    // //////////////////////////////////////////////////////////////////////////////
    //      Support Method... etc:: 
    // //////////////////////////////////////////////////////////////////////////////
    private void setIncenLiveDeviceArrayList(int i, TiveData2 tiveData2) {
        TiveLog.print("(addadd #) start");
        // Wraps the entry so that its device MAC can be read for the library argument.
        TiveIncenDevice tiveIncenDevice  =  new TiveIncenDevice(tiveData2);
        
        tiveIncenDevice.print();
        
        // Combines the shared server, login, mode and interface fields read in init with this
        // device's MAC; the last three integers are passed as they stand.
        TiveIncenLibArgument tiveIncenLibArgument = new TiveIncenLibArgument(
                                                                                mRSIPString, 
                                                                                mRSPortString, 
                                                                                mMSIPString, 
                                                                                mMSPortString, 
                                                                                mIncenMode, 
                                                                                mLoginIDString, 
                                                                                mLoginPWString, 
                                                                                mIFName, 
                                                                                tiveIncenDevice.mDeviceMAC, 
                                                                                1, 
                                                                                1, 
                                                                                2
                                                                            );
        
        TiveLog.print("(addadd #) end");
        // The index i is given to the device together with this activity as its listener, so its
        // callbacks come back to setVideoData and the other listener methods here.
        IncenLiveDevice incenLiveDevice = new IncenLiveDevice(i, tiveIncenLibArgument, this);
        
        mIncenLiveDeviceArrayList.set(i, incenLiveDevice);
    }

    private void getLibArgumentForP2P() {
        // Login id and password come from shared preferences and stay null if the keys are absent;
        // server addresses and ports come from the branding singleton.
        SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
        mLoginIDString = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString = pref.getString("INCEN_STR_LOGIN_PW", null);
        mIncenMode = pref.getInt("INCEN_INT_MODE", 1);
        mRSIPString         = TiveBranding.getInstance().GetIncenRSIP();
        mRSPortString       = TiveBranding.getInstance().GetIncenRSPort();
        mMSIPString         = TiveBranding.getInstance().GetIncenMSIP();
        mMSPortString       = TiveBranding.getInstance().GetIncenMSPort();
    }
    
    private boolean libIncenLiveDeviceInit() {
        IncenLiveDevice incenLiveDevice;
        boolean ret = false;
        // Null slots for entries that are not Incen devices are skipped.
        for (int i = 0; i < mIncenLiveDeviceArrayList.size(); i++) {
            incenLiveDevice = mIncenLiveDeviceArrayList.get(i);
            if (incenLiveDevice != null) {
                // Each device is destroyed before init, so a device left initialized earlier is
                // reset before it reconnects.
                incenLiveDevice.libDeviceDestroy();
                if (incenLiveDevice.libDeviceInit() == true) {
                    TiveLog.print("libDeviceInit: pass: " + i);
                    // A single success is enough to return true; later failures do not clear it.
                    ret = true;
                }else {
                    TiveLog.print("libDeviceInit: fail: " + i);
                }
            }
        }
        return ret;
    }
    
    private boolean libIncenLiveDeviceDestroy() {
        IncenLiveDevice incenLiveDevice;
        boolean ret = false;
        // Destroys every non-null device; the result stays false, and TASK_RELEASE_doInBackground
        // ignores it.
        for (int i = 0; i < mIncenLiveDeviceArrayList.size(); i++) {
            incenLiveDevice = mIncenLiveDeviceArrayList.get(i);
            if (incenLiveDevice != null) {
                incenLiveDevice.libDeviceDestroy();
            }
        }
        return ret;
    }
}
