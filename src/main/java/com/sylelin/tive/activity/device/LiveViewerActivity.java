/*
 * Shows a live camera stream from one device. onCreate reads a device key from the launching
 * intent, then a loading task reads the device row, checks the camera can be reached and
 * initializes the jniRTSP session. Its completion step starts the buffer threads and builds the
 * layout. Frames come back as handler messages and are drawn into the zoom view, while buttons,
 * taps, the circle menu and dialogs send record, PTZ, trigger and audio commands to the same
 * session slot. onPause suspends the session and onResume reconnects it. Back, the back button and
 * every error dialog run a release task, which caches a thumbnail and finishes; the volatile
 * mIsWorking flag tells loading that release has begun.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.SpeedDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.dialog.WheelDialog;
import com.sylelin.tive.listener.OnTiveChangeSpeedListener;
import com.sylelin.tive.listener.OnTiveCircleMenuListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;
import com.sylelin.tive.view.TiveCircleMenu;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implements every listener itself, so the dialogs, views, tasks, timer and handler it creates all
 * call back into this one instance and share the fields below.
 */
public class LiveViewerActivity extends Activity implements OnTiveClickListener, OnTiveCircleMenuListener
, OnTiveTaskListener, OnTiveTimerListener, OnTiveSpinnerListener, OnTiveDialogListener, OnTiveChangeSpeedListener, OnTiveWheelDialogListener,
OnTiveGalleryListener, OnTiveSnapshotBarListener, Handler.Callback {
    // Tive zoom/pan/pinch
	private DynamicZoomControl mZoomControl;
	private PinchZoomListener mZoomListener;
    private TiveZoomView mZoomView;
	
	/**
	 * Milliseconds, 8 seconds, to wait after a load, device change or restart completes for the
	 * first decodable frame before the receive-data error dialog is shown.
	 */
	final private int LIVE_WAITING_TIME = 8000;
    
    /**
     * Task ids handed to TiveTask and routed by doInBackground and onCompleted; each must be
     * distinct, and an id with no branch gets a null result and no completion step.
     */
    final private int TASK_LOADING = 1;
    final private int TASK_RELEASE = 2;
    final private int TASK_CHANGE_DEVICE = 3;
    final private int TASK_SUSPEND = 4;
    final private int TASK_RESTART = 5;
    final private int TASK_SNAPSHOT_ONE = 50;
    final private int TASK_SNAPSHOT_FOLDER = 51;
    
    /**
     * Result codes returned by the background steps; each completion step maps a failure code to
     * the dialog id of the same kind and shows it.
     */
    final private int DOINBACKGROUND_RESULT_OK = 0;
    final private int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
    final private int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;
    final private int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA = 3;
    
    final private int DIALOG_INVALID_DATA = 1;                          //Database 문제로 인해 Device data 를 읽어 올수 없는 경우
    final private int DIALOG_ERROR_NETWORK_CONNECTION = 2;              //서버 또는 Camera 접속 에러 경우, 네트웍 문제시
    final private int DIALOG_ERROR_NETWORK_RECV_DATA = 3;               //Camera 로 부터 수신되는 Data 가 Null 인 경우, Camera 문제시
    
    /**
     * Id of the one-second record-status timer made in allThreadCreate; OnTiveTimer receives it
     * but branches only on the native record status.
     */
    final private int TIMER_ID_TEST = 1;
    
    /**
     * Set to this activity in onCreate and used for toasts, dialogs, database reads, tasks and the
     * pinch listener.
     */
    public Context mContext = null;
    
    private TiveCircleMenu mCircleMenu = null;
    private TiveControlView mTiveControl = null;
    private TiveSnapshotBar mSnapshotBarView = null;
  
    private Handler mMessageHandler = null;
    private TiveTimer mTiveTimer = null;
    
	/**
	 * Created by allThreadCreate and shut down and nulled by allThreadRelease; the audio and mic
	 * threads exist only when the session reports support, so every use checks for null first.
	 */
	private TiveBufferThread mTiveThread = null;
	private TiveBufferThreadAudio mTiveThreadAudio = null;
	private TiveBufferThreadMic mTiveThreadMic = null;

    /**
     * mTiveData is the selected device row, read again on each load or device change; mTiveDataSet
     * is the device list read once during loading and given to the control view.
     */
    private TiveData mTiveData = null;
    private TiveDataSet mTiveDataSet = null;
    
    /**
     * Connection and model fields copied from the device row by loadDeviceInfo and passed to every
     * native call to address the session; mIndex is only ever set to 0, so this screen uses a
     * single native slot.
     */
    private int mBrand = 1;
    private int mModelType = 1;
    private int mModel = 0;
    private int mMedia = 1;
    private int mFPS = 1;
    private int mDeviceChannel = 1;
    /**
     * 1 when the stored fps value equals TiveConstant.DDVRLS_CHECK_NUMBER, otherwise 0; passed to
     * CheckConnect and Init.
     */
    private int mDDVRLS = 0;
	private int mP2P = 0;
    
    private int mIndex = 0;
    
    /**
     * Bytes of the most recent frame from the buffer thread; decoded for display, copied by
     * saveSnap and turned into the device thumbnail during release. Null until a frame arrives.
     */
    private byte[] mStreamBuffer = null;
    
    /**
     * Cleared before the threads start and set by the first frame that decodes; the first-frame
     * watchdog and the thread-exit handler read it to decide which error to show.
     */
    private boolean mIsGotFirstStream = false;
    private boolean mIsRecord = false;
    /**
     * Set when the thumbnail cache is written during release; it makes the release completion set
     * RESULT_CODE_UPDATE before finishing.
     */
    private boolean mIsThumbSave = false;
    /**
     * Set only by a suspend that actually ran; onResume reconnects only when it is set, so the
     * resume right after onCreate does nothing and the loading task makes the first connection.
     */
    private boolean mIsSuspended = false;
    /**
     * Set once by startReleaseTask and never cleared. It blocks a second release, makes Back fall
     * through to the default handling, and tells loading, the first-frame watchdog and the
     * thread-exit handler that the screen is closing; volatile because the loading background step
     * reads it.
     */
    private volatile boolean mIsWorking = false;
    /**
     * Set as the last step of initLayout and cleared by startReleaseTask; release and suspend only
     * touch the native session and threads once it is set.
     */
    private boolean mIsLoadingCompleted = false;
    
    /**
     * Labels of the supported advanced entries, in ADVANCED_MENU order; a position chosen in the
     * circle menu indexes this list, and getCircleMenuId maps the label back to the full array.
     */
    ArrayList<String> mAdvancedMenuStringArrayList = new ArrayList<String>();
    String[] mAllAdvancedMenuStrings = null;
    
    /**
     * Capability flags filled from the session by setAdvancedMenuValue and read by initCircleMenu
     * to decide which entries appear.
     */
    private boolean mIsAdvancedMenu = false;
    private boolean mIsAlarm = false;
    private boolean mIsPreset = false;
    private boolean mIsAutoScan = false;
    private boolean mIsTour = false;
    private boolean mIsPattern = false;
    
    /**
     * Error dialog currently on screen, if any; the first decoded frame dismisses it and a button
     * click on it clears the reference.
     */
    private TiveDialog mTiveDialog = null;
    
    /**
     * Snapshot picked in the snapshot bar and its file path, sent to TiveSnapshotViewerActivity
     * once the snapshot task completes.
     */
    private Bitmap mSnapshotBitamp = null;
    private String mSnapshotFileNameNPath = null;
    /**
     * Set when a snapshot or a recording file is written; release then starts a media scan, and
     * the snapshot tasks scan and clear it.
     */
    private boolean mIsNewGallery = false;
    /**
     * Counter handed to getSnapShotFileName to build each file name; it advances only after a
     * successful write.
     */
    private int mCountSnapSave = 0;
   
    /**
     * Database key of the device shown, from the intent extra "_index" or from onTiveChangeDevice.
     */
    private String mDeviceIndex = null;
    
    private String mName, mUrl, mPort, mId, mPw, mSubURI;
    
    /**
     * Index of each entry within R.array.advanced_menu; onCircleMenuSelected switches on these
     * values after getCircleMenuId maps a shown position back, so the array order must match them.
     */
    final private int ADVANCED_MENU_ALARM = 0;
    final private int ADVANCED_MENU_PRESET = 1;
    final private int ADVANCED_MENU_AUTOSCAN = 2;
    final private int ADVANCED_MENU_TOUR = 3;
    final private int ADVANCED_MENU_PATTERN = 4;
    final private int ADVANCED_MENU_SPEED = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TiveLog.print("Activity:: onCreate");
        super.onCreate(savedInstanceState);
        
        mContext = this;
		
		// Without an intent or an "_index" extra there is nothing to load, so only the
		// invalid-data dialog appears; its OK button reaches startReleaseTask, which finishes at
		// once because loading never completed.
		boolean isValid=true;
		Intent intent = getIntent();
		if(intent==null){
			isValid=false;
		}
		else{
			mDeviceIndex = intent.getStringExtra("_index");
			if(mDeviceIndex==null) isValid=false;

			TiveLog.print( "[TiveLiveViewerActivity] (onCreate #) mCameraIndex = " + mDeviceIndex);
		}
		
        if(isValid) {
    		// This check only logs; loading starts either way and tryingToConnect decides whether
    		// the camera is reachable.
    		boolean isNetworkAvailable = TiveUtil.isNetworkAvailable(mContext);
    		if(!isNetworkAvailable) {
    			TiveLog.print( "TiveUtil.isNetworkAvailable failed!");
    			TiveLog.print( "[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] NOT  NetworkAvailable !!");
    		}
        	
            // init comes first because the handler it creates is used by the buffer threads, the
            // pinch listener and the first-frame watchdog after loading completes.
            init();
        
            startLoadingTask();
        } else {
            
            showTiveDialog(DIALOG_INVALID_DATA);
        }
    }
    
    @Override
    protected void onResume() {
        TiveLog.print("Activity:: onResume");
        super.onResume();
    
        // Reconnects only after a suspend that ran in onPause; on the first resume after onCreate
        // nothing happens here.
        startRestartViewerTask();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        TiveLog.print("Activity:: onPause");
        // Suspends only once the layout exists; a pause during loading starts no suspend, so the
        // following resume also does nothing.
        startSuspendViewerTask();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        TiveLog.print("Activity:: onDestroy");
        // Shuts down any buffer threads and the timer still held; a second call finds null
        // references and does nothing.
        allThreadRelease();
    }
    
    private void startLoadingTask() {
        TiveLog.print("Activity:: startLoadingTask");
        
        TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
        task.execute();
    }
    
    private void startRestartViewerTask() {
        TiveLog.print("Activity:: startRestartViewerTask");
        
        // The flag is cleared first so repeated resumes queue only one restart; releaseDevice
        // stops the slot on this thread before the task reconnects with the fields kept from the
        // last load.
        if(mIsSuspended) {
            mIsSuspended = false;
            releaseDevice();
            
            TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
            task.execute();
        }
    }
    
    /**
     * Uses the mDeviceIndex set just before by onTiveChangeDevice; the background step tears down
     * the current device before loading the new one.
     */
    private void startChangDeviceTask() {
        TiveLog.print("Activity:: startChangDeviceTask");
        
        TiveTask task = new TiveTask(TASK_CHANGE_DEVICE, mContext, true, this);
        task.execute();
    }
    
    /**
     * Runs at most once, because mIsWorking is never cleared. With a completed layout the session
     * is stopped here and the release task then tears down threads, caches the thumbnail and
     * finishes with its result.
     */
    private void startReleaseTask() {
        TiveLog.print("[TiveLiveViewerActivity] (startReleaseTask)");
		if(!mIsWorking){
			mIsWorking = true;
	    	if(mIsLoadingCompleted){
				releaseDevice();
		        TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
		        task.execute();
	    	}
	    	// Otherwise finishes at once; a loading still running releases the session itself.
	    	else finish();
			// Cleared so a pause that follows does not start a suspend on a session that is
			// already being released.
			mIsLoadingCompleted = false;
		}
    }
    
    private void startSuspendViewerTask() {
        TiveLog.print("Activity:: startSuspendViewerTask");
        
    	// Skipped while loading is still running, which leaves mIsSuspended false so the next
    	// resume starts no restart.
    	if(mIsLoadingCompleted){
			releaseDevice();
	        TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
	        task.execute();
	
	        // Makes the next onResume reconnect through TASK_RESTART.
	        mIsSuspended = true;
    	}
    }
    
    /**
     * The task stops the threads and scans media, then its completion opens the single-snapshot
     * viewer; leaving the screen then pauses and suspends the session.
     */
    private void startTASK_SNAPSHOT_ONE() {
        TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_ONE:: " + this.getClass().getName());
        TiveTask task = new TiveTask(TASK_SNAPSHOT_ONE, mContext, 0
                                    , this);
        task.execute();
    }
    
    /**
     * Same background work as the single-snapshot task, but its completion opens the gallery
     * filtered to the snapshot directory.
     */
    private void startTASK_SNAPSHOT_FOLDER() {
        TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_FOLDER:: " + this.getClass().getName());
        
        TiveTask task = new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, 0
                                    , this);
        task.execute();
    }

    /**
     * Handler bound to this activity's handleMessage and created in onCreate, so its messages are
     * handled on the main thread.
     */
    private void init() {
        mMessageHandler = new Handler(this);
    }
    
    /**
     * Called after each successful load or device change: it sets the content view again, rebuilds
     * the zoom, control, snapshot bar and circle menu, and finally sets mIsLoadingCompleted, which
     * enables suspend and release.
     */
    private void initLayout() {
        setContentView(R.layout.live_viewer);
        
        // zoom/pan/pinch setup
        mZoomControl = new DynamicZoomControl();
		// The pinch listener posts tap messages to mMessageHandler and changes the zoom state that
		// the zoom view observes.
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
			mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
			mZoomView.setZoomState(mZoomControl.getZoomState());
			mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
        mZoomListener.setZoomView(mZoomView);
        
		// Starts centered at 1x: pan 0.5 on each axis is the middle of the image, and
		// notifyObservers makes the view redraw with this state.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();
        
        mTiveControl = (TiveControlView) findViewById(R.id.tiveviewer_control);
        mTiveControl.setHandler(mMessageHandler);
        mTiveControl.setOnTiveClickListener(this);
        // Takes the device row and device list read during loading, so loadDeviceInfo and
        // loadGalleryListInfo must have run first.
        mTiveControl.initWithSet(mTiveData, mTiveDataSet, this);
        // Asks the native session for the name, so Init must have succeeded; a null name is passed
        // on as is.
        mTiveControl.setCameraDeviceName(getDeviceName());
        mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
        
        mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
        mSnapshotBarView.initSnapshotBar(this);
        initCircleMenu();
        
        mIsLoadingCompleted = true;
    }
    
    private void goTiveSnapshotViewerActivity() {
        Intent intent = new Intent();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();  
        // Encodes the chosen snapshot as PNG, which is lossless, so the quality value 100 has no
        // effect; the bytes and the file path travel as intent extras.
        mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        
        intent.setClass(mContext, TiveSnapshotViewerActivity.class);
        intent.putExtra("bitmap", byteArray);
        intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
        startActivity(intent);
    }
    
	private void goGallery(){
		Uri targetUri;
		// Chooses the external or internal media store image list, then adds a bucketId query
		// parameter equal to the hash code of the lower-cased storage directory path.
		if(TiveUtil.isExternalStorage()){
			targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		else{
			targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId",
			String.valueOf(targetDir.toLowerCase().hashCode())).build();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(pathTargetUri);
		TiveLog.print(this.getClass().getSimpleName(), "goGallery:: pathTargetUri: " + pathTargetUri.toString());
		startActivity(intent);
	}
    
    @Override
    public void finish() {
        TiveLog.print("Activity:: finish");
        
        // Every finish path, including the release task, plays the zoom exit animation.
        super.finish();
        
        overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In portrait the status bar comes back only while the control view is visible; landscape
        // always goes full screen.
        if(mTiveControl != null)
            mTiveControl.setParentOrientation(newConfig.orientation);
        
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {            
            if(mTiveControl != null) {
                int visibility = mTiveControl.getVisibility();
                if(visibility == View.VISIBLE)
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open advanced menu. Otherwise, once release has started, returning
        // false leaves the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mCircleMenu != null && mCircleMenu.isShown()) {
                closeAdvancedMenu();
                return true;
            } else {
				if(mIsWorking) return false;
				startReleaseTask();
				// Handled here: the release task finishes the activity with its result.
				return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);  
    }

    /*
     * OnTiveClickListener
     * TiveContol 클릭시 호출되는 함수
     */
    @Override
    public boolean onTiveClick(int resId, int arg1) {
        // Routes control-view buttons by view id; the method always returns false.
        switch(resId) {
        case R.id.tiveviewer_btn_screen:
            changeDisplayMode();
            break;
        case R.id.tiveviewer_btn_mic:			// mic toggle is blocked while recording
			if(getRecording()){
                Toast.makeText(mContext, R.string.toast_message_record_recording, Toast.LENGTH_SHORT).show();
			}
			else changeMic();
			break;
        case R.id.tiveviewer_btn_smart_focus:
            changeSmartFocus();
			break;
        case R.id.tiveviewer_btn_speaker:
            changeAudio();
            break;
        case R.id.tiveviewer_btn_back:
            startReleaseTask();
            break;
        case R.id.tiveviewer_btn_snap:
			// saveSnap returns false when no frame has arrived, when the frame does not decode or
			// when the file write fails; all three show the same toast.
			if (!saveSnap()){
	            Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
			}
			break;
        case R.id.tiveviewer_btn_record:
            changeRecord();
            break;
        case R.id.tiveviewer_btn_advanced:
            // Shows the circle menu and its close button, and hides the control view if it is
            // showing.
            mCircleMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.tiveviewer_btn_close_advanced).setVisibility(View.VISIBLE);
			if(mTiveControl.isShown())
				toggleControlView();
			break;
        case R.id.tiveviewer_btn_close_advanced:
            closeAdvancedMenu();
            break;
        }
        
        return false;
    }
    
    @Override
    public void onCircleMenuSelected(int id) {
		TiveLog.print("Menu ID: " + String.valueOf(id));
    	// id is a position in the menu as shown, which leaves out unsupported entries;
    	// getCircleMenuId turns it into an ADVANCED_MENU value. Example: a device with only preset
    	// and tour shows them at positions 0 and 1, and position 1 maps to 3, the tour wheel.
    	switch(getCircleMenuId(id)) {
    	case 0:
    	    // Spinner id 0 routes the choice to the trigger branch of onSelectedItem; the first
    	    // item starts selected.
    	    TiveSpinner spinner = new TiveSpinner(mContext, this, 0);
    	    spinner.setTitle(getResources().getString(R.string.dialog_spinner_title_alarm));
    	    spinner.setItems(getResources().getStringArray(R.array.advanced_trigger_alarm), 0);
    	    spinner.show();
    	    break;
    	case 1:
			{
			    WheelDialog wheelDialog = new WheelDialog(this);
			    wheelDialog.setTitle(getResources().getString(R.string.dialog_spinner_title_preset));
			    wheelDialog.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, getResources().getString(TiveBranding.getInstance().GetLiveAdvacedPresetID()));
			    wheelDialog.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_negative_cancel));
			    // Wheel type 1 matches case 1 of onTiveSelectedWheel; the choices run from 1 to
			    // 256 and are formatted with three digits, such as 001.
			    wheelDialog.setWheelType(1, null, "%03d", 1, 256);
			    wheelDialog.setOnTiveWheelDialogListener(this);
			    wheelDialog.show();
    		}
    		break;
    	case 2:
			{
				WheelDialog dlg = new WheelDialog(this);
			    dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_auto_scan));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_positive_go));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_negative_cancel));
			    // Wheel type 2 matches the auto scan case of onTiveSelectedWheel, with the same 1
			    // to 256 range.
			    dlg.setWheelType(2, null, "%03d", 1, 256);
			    dlg.setOnTiveWheelDialogListener(this);
			    dlg.show();
    		}
    		break;
    	case 3:
			{
			    WheelDialog dlg = new WheelDialog(this);
			    dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_tour));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_positive_go));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_negative_cancel));
			    // Wheel type 3 matches the tour case of onTiveSelectedWheel.
			    dlg.setWheelType(3, null, "%03d", 1, 256);
			    dlg.setOnTiveWheelDialogListener(this);
			    dlg.show();
    		}
    		break;
    	case 4:
			{
			    WheelDialog dlg = new WheelDialog(this);
			    dlg.setTitle(getResources().getString(R.string.dialog_spinner_title_pattern));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_positive_go));
			    dlg.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_negative_cancel));
			    // Wheel type 4 matches the pattern case of onTiveSelectedWheel.
			    dlg.setWheelType(4, null, "%03d", 1, 256);
			    dlg.setOnTiveWheelDialogListener(this);
			    dlg.show();
    		}
    		break;
    	case 5:
			{
			    // The chosen pan and tilt come back through onTiveChangeSpeed, which shows them in
			    // a toast and closes the menu.
			    SpeedDialog speedDlg = new SpeedDialog(this);
			    speedDlg.setTitle(getResources().getString(R.string.dialog_spinner_title_speed));
			    speedDlg.setButton(0, getResources().getString(R.string.dialog_button_positive_go));
			    speedDlg.setButton(-1, getResources().getString(R.string.dialog_button_negative_cancel));
			    speedDlg.setOnTiveChangeSpeedListener(this);
			    speedDlg.show();
    		}
    		break;
    	}
    }

    /*
     * OnTiveTimer
     * TiveTimer 호출되는 함수
     */
    @Override
    public void OnTiveTimer(int timerID) {
        TiveLog.print("[OnTiveTimer] getRecordStatus ID: " + timerID);
        
        int recording_size = 0;
        // Polls the native record status on each tick: 1 reads the current file size, 0 turns
        // recording off with no message, 2 stops with a toast, 3 switches to a new file and 4
        // stops because storage is full.
        switch(jniRTSP.getInstance().GetRecordStatus(mIndex, mBrand, mModelType, mModel, mMedia)) {
        case 0:
			changeRecord_Off();
            break;
        case 1:
            recording_size = jniRTSP.getInstance().GetRecordSize(mIndex, mBrand, mModelType, mModel, mMedia);
            break;
        case 2:
            changeRecord_Off();
            Toast.makeText(mContext, R.string.toast_message_record_stop, Toast.LENGTH_SHORT).show();
            break;
        case 3:
			// Off and then On closes the current file and starts another through changeRecord_On,
			// which also restarts the timer.
			changeRecord_Off();
			changeRecord_On();
            Toast.makeText(mContext, R.string.toast_message_record_redo, Toast.LENGTH_SHORT).show();
            break;
        case 4:
            changeRecord_Off();
            Toast.makeText(mContext, R.string.toast_message_record_storage_full, Toast.LENGTH_SHORT).show();
            break;
        }
        
        // Runs on every tick, so any status other than 1 shows a size of 0.
        mTiveControl.setTextRecordSize(recording_size);
    }
    
    /**
     * Reads the device list and row, then checks that the camera is reachable and initializes the
     * native session; returns a result code, or null when release began during the work.
     */
    private Integer TASK_LOADING_doInBackground() {
        Integer ret = DOINBACKGROUND_RESULT_OK;
        
        loadGalleryListInfo();
        // A missing device row skips connecting and reports FAIL_DEVICE_INFO.
        if(!loadDeviceInfo()) {
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) mTiveData == null, return null");
            ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
        } else {	
    		// Network availability is only logged here; tryingToConnect alone decides the outcome.
    		boolean isNetworkAvailable = TiveUtil.isNetworkAvailable(mContext);
    		if(!isNetworkAvailable) {
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
    		}
    		else{
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
    		}
    		
    		if(!tryingToConnect()) { 
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
    		}
    		else {        			
    	        // Stops and destroys slot mIndex before Init, so Init starts from a released slot.
    	        releaseDevice();
    	        
    	        // Init takes the connection fields copied by loadDeviceInfo; Tive.SUCCEEDED judges
    	        // its return value.
    	        int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType
    	        , mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
    	        if(!Tive.SUCCEEDED(ideviceInit)){
    	            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
    				ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
    	        } 
    		}
        }        
        
        // Back during loading has finished the screen already: release the session here, before a
        // task queued since can connect the same slot again.
        if(mIsWorking) {
            releaseDevice();
            return null;
        }
        return ret;
    }

	private void TASK_LOADING_onCompleted(int taskId, Integer result) {
		// The screen finished while loading ran: nothing is started. A null result means the
		// loading task released the session; otherwise Back came just after it, and it is
		// released now.
		if(mIsWorking) {
			if(result != null) releaseDevice();
			return;
		}
		// result is not null here: loading returns null only after mIsWorking is set, and that
		// flag is never cleared. Each failure shows its dialog, hides the loading dialog and
		// stops; the dialog's OK button leads to release.
		if(result != DOINBACKGROUND_RESULT_OK) {
			if(result==DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
				showTiveDialog(DIALOG_INVALID_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_CONNECTION) {
				showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {
				showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			}
		}
		
        TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) Connect Success !!, uri=" + mUrl + ", port=" + mPort);
        // Threads start before initLayout so frames can arrive, and setAdvancedMenuValue fills the
        // flags that initLayout's circle menu reads.
        mIsGotFirstStream = false;
        allThreadCreate();
        setAdvancedMenuValue();
        initLayout();
        
        // First-frame watchdog: if no frame has decoded after LIVE_WAITING_TIME, it hides the
        // loading dialog and, unless release began, shows the receive-data error. Example: a first
        // frame at 5 seconds sets the flag, so the check at 8 seconds does nothing.
        mMessageHandler.postDelayed(new Runnable() {
            public void run() {
                if(!mIsGotFirstStream){
                    TiveLog.print( "[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
                    TiveUtil.hideLoadingDialog();
					if(!mIsWorking) showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
                }
            }
        }, LIVE_WAITING_TIME);
	}
	
	private Integer TASK_CHANGE_DEVICE_doInBackground() {
		Integer ret = DOINBACKGROUND_RESULT_OK;
		
		// Tears down the current device in order: stops recording and audio or mic playback, shuts
		// down threads, releases the session, and then loads and connects the device at
		// mDeviceIndex as loading does.
		releaseActionBackground();
		allThreadRelease();
		releaseDevice();
		
        if(!loadDeviceInfo()) {
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) mTiveData == null, return null");
            ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
        } else {
    		if(!tryingToConnect()) { 
    			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
				ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
    		}
    		else {    			
	        	releaseDevice();
	    	        
		        int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType
		        , mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
		        if(!Tive.SUCCEEDED(ideviceInit)){
		            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
					ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		        }
    		}
        }
		
		return ret;
	}

	private void TASK_CHANGE_DEVICE_onCompleted(int taskId, Integer result) {
		// Failure codes get the same dialogs as loading; on success the record, audio and mic
		// indicators are reset before threads restart and the layout is rebuilt for the new
		// device.
		if(result != DOINBACKGROUND_RESULT_OK) {
			if(result==DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
				showTiveDialog(DIALOG_INVALID_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_CONNECTION) {
				showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {
				showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			}
		}
		
        releaseActionCompleted();
        
        mIsGotFirstStream = false;
        
        allThreadCreate();
        setAdvancedMenuValue();
        initLayout();
        // Same first-frame watchdog as after loading, restarted for the new device.
        mMessageHandler.postDelayed(new Runnable() {
            public void run() {
                if(!mIsGotFirstStream){
                    TiveLog.print( "[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
                    TiveUtil.hideLoadingDialog();
					if(!mIsWorking) showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
                }
            }
        }, LIVE_WAITING_TIME);
	}
    
    private Integer TASK_RESTART_doInBackground() {
    	Integer ret = DOINBACKGROUND_RESULT_OK;
    	
		// Reconnects with the fields kept from the last load; the device row is not read again.
		if(!tryingToConnect()) { 
			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
			TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
			ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		}
		else {    			
    	    releaseDevice();
    	        
	        int ideviceInit = jniRTSP.getInstance().Init(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType
	        , mModel, mMedia, mSubURI, mDeviceChannel, 0, mDDVRLS, mP2P);
	        if(!Tive.SUCCEEDED(ideviceInit)){
	            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) Init Failed !!, uri=" + mUrl + ", port=" + mPort);
				ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
	        }
		}
	    return ret;
	}

	private void TASK_RESTART_onCompleted(int taskId, Integer result) {
		if(result != DOINBACKGROUND_RESULT_OK) {
			if(result==DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
				showTiveDialog(DIALOG_INVALID_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_CONNECTION) {
				showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
				TiveUtil.hideLoadingDialog();
				return;
			} else if(result==DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {
				showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
				TiveUtil.hideLoadingDialog();
				return;
			}
		}
		
        // Only the threads and the watchdog restart here; the layout built by the earlier load is
        // still in place.
        mIsGotFirstStream = false;
        allThreadCreate();
        mMessageHandler.postDelayed(new Runnable() {
            public void run() {
                if(!mIsGotFirstStream){
                    TiveLog.print( "[TiveLiveViewerActivity] (mMessageHandler.postDelayed #) mIsGotFirstStream = " + mIsGotFirstStream);
                    TiveUtil.hideLoadingDialog();
					if(!mIsWorking) showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
                }
            }
        }, LIVE_WAITING_TIME);
	}
    
    private Integer TASK_RELEASE_doInBackground() {
        Integer ret = DOINBACKGROUND_RESULT_OK;
		// Built from the device row before teardown; it identifies the device whose thumbnail is
		// cached.
		TiveDevice tiveDevice = new TiveDevice(mTiveData);
		
        TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_RELEASE");
        
        // Stops recording and playback, shuts down threads and releases the session before the
        // thumbnail is made.
        commonReleaseNSuspendBackground();
        
        if(mStreamBuffer != null) {
            // mStreamBuffer still holds the last received frame after the threads stop; it is
            // decoded and stored as this device's thumbnail cache.
            BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
            Bitmap bitmapData = bd.getBitmap();
			
			if(TiveThumbnailUtil.getInstance().SaveDeviceThumbCache(mContext, tiveDevice, bitmapData)){
                mIsThumbSave = true;
                TiveLog.print( "[TiveLiveViewerActivity] (doInBackground) saveThumbImage OK");
            } else{
                TiveLog.print( "[TiveLiveViewerActivity] (doInBackground) saveThumbImage failed");
            }
        }
        
        // A snapshot or recording written during the session triggers a media scan before the
        // screen closes.
        if(mIsNewGallery) {
            TiveMediaScanner.getInstance().startMediaScaner(mContext);
        }
        
        return ret;
    }

	private void TASK_RELEASE_onCompleted(int taskId, Integer result) {
        commonReleaseNSuspendOnCompleted();
        
        // setResult comes before finish so the caller receives RESULT_CODE_UPDATE when the
        // thumbnail changed.
        if(mIsThumbSave)
            setResult(TiveConstant.RESULT_CODE_UPDATE);
        
        finish();
	}
    
    private Integer TASK_SUSPEND_doInBackground() {
        Integer ret = DOINBACKGROUND_RESULT_OK;
        
        // Same teardown as release, with no thumbnail and no finish; the session is reconnected on
        // resume.
        commonReleaseNSuspendBackground();
        
        return ret;
    }
    
    private void TASK_SUSPEND_onCompleted(int taskId, Integer result) {
        commonReleaseNSuspendOnCompleted();
    }
    
    private Integer TASK_SNAPSHOT_ONE_doInBackground() {
        Integer ret = DOINBACKGROUND_RESULT_OK;
        
        // Stops the buffer threads and the timer before leaving the screen, and scans media so
        // saved snapshots are listed.
        allThreadRelease();
        TiveMediaScanner.getInstance().startMediaScaner(mContext);
        mIsNewGallery = false;
        
        return ret;
    }
    
    private void TASK_SNAPSHOT_ONE_onCompleted(int taskId, Integer result) {
        goTiveSnapshotViewerActivity();
    }
    
    private Integer TASK_SNAPSHOT_FOLDER_doInBackground() {
        Integer ret = DOINBACKGROUND_RESULT_OK;
        
        allThreadRelease();
        TiveMediaScanner.getInstance().startMediaScaner(mContext);
        mIsNewGallery = false;
        
        return ret;
    }
    
    private void TASK_SNAPSHOT_FOLDER_onCompleted(int taskId, Integer result) {
        goGallery();
    }

    /*
     * OnTiveTaskListener Override
     * 비동기 Task 실행 함수
    */
    @Override
    public Integer doInBackground(int taskId) {
        // Routes a task id to its background step; an unknown id returns null.
        Integer ret;
        
		TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) \ubb50\uac00\uc624\uc9c0.., taskId = " + taskId);

        if(taskId == TASK_LOADING) {
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_LOADING");
            
            ret = TASK_LOADING_doInBackground();
        } else if (taskId == TASK_CHANGE_DEVICE) {
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_CHANGE_DEVICE");
			
			ret = TASK_CHANGE_DEVICE_doInBackground();
        } else if(taskId == TASK_RESTART) {
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_RESTART");
            
            ret = TASK_RESTART_doInBackground();
        } else if(taskId == TASK_RELEASE) {          
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_RELEASE");
            
            ret = TASK_RELEASE_doInBackground();
        } else if(taskId == TASK_SUSPEND) {          
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_SUSPEND");
            
            ret = TASK_SUSPEND_doInBackground();
        } else if(taskId == TASK_SNAPSHOT_ONE) {          
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_ONE");
            
            ret = TASK_SNAPSHOT_ONE_doInBackground();
        } else if(taskId == TASK_SNAPSHOT_FOLDER) {          
            TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_FOLDER");
            
            ret = TASK_SNAPSHOT_FOLDER_doInBackground();
        } else {
            ret = null;
        }
        
        return ret;
    }
    
    /*
     * OnTiveTaskListener Override
     * 비동기 Task 완료후 실행 함수
     */
    @Override
    public void onCompleted(int taskId, Integer result) {
        // Routes a task id to its completion step along with the result code; an unknown id does
        // nothing.
        TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) result: " + result);
        
        if(taskId == TASK_LOADING) {
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_LOADING");
			TASK_LOADING_onCompleted(taskId, result);
        } else if (taskId == TASK_CHANGE_DEVICE) {
			TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_CHANGE_DEVICE");
			TASK_CHANGE_DEVICE_onCompleted(taskId, result);
        } else if(taskId == TASK_RESTART) {      
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_RESTART");
            TASK_RESTART_onCompleted(taskId, result);
        } else if(taskId == TASK_RELEASE) {
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_RELEASE");
            TASK_RELEASE_onCompleted(taskId, result);
        } else if(taskId == TASK_SUSPEND) {          
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_SUSPEND");
            TASK_SUSPEND_onCompleted(taskId, result);
        } else if(taskId == TASK_SNAPSHOT_ONE) {          
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_ONE");
            TASK_SNAPSHOT_ONE_onCompleted(taskId, result);
        } else if(taskId == TASK_SNAPSHOT_FOLDER) {          
            TiveLog.print( "[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_FOLDER");
            TASK_SNAPSHOT_FOLDER_onCompleted(taskId, result);
        }
    }

    /*
     * OnTiveHandler Override
     * 메세지 핸들러 함수
     */
    
    private boolean handleMessage_TOUCH_ACTION_SINGLE_TAP(Message msg){
        // Taps are ignored while the circle menu shows; otherwise the control view toggles.
        // Returns false in every case.
        boolean ret = false;
        
        if(mCircleMenu.isShown()) {
            
        } else {
            ret = false;
            toggleControlView();
        }
    
        return ret;
    }

    private boolean handleMessage_TOUCH_ACTION_DOUBLE_TAP(Message msg){
        // Toggles between 1x and 2x around the tapped point: arg1 and arg2 are pixel positions
        // divided by the view size to give fractions. Example: a tap at (540, 300) in a 1080 by
        // 600 view zooms to 2x centered at (0.5, 0.5).
        boolean ret = false;
        
        if(mCircleMenu.isShown()){
            ;
        }
        else{
            // Switches the view to center scale mode first if it is in another mode.
            if(!mZoomView.IsCenterScaleMode()) mZoomView.setCenterScaleMode();
				        
            // Any zoom above 1x returns to 1x; 1x or less doubles to 2x.
            if(mZoomControl.getZoomState().getZoom() > 1.0f) 
                mZoomControl.zoom(1f, (float)msg.arg1/mZoomView.getWidth(), (float)msg.arg2/mZoomView.getHeight());
            else 
                mZoomControl.zoom(2f, (float)msg.arg1/mZoomView.getWidth(), (float)msg.arg2/mZoomView.getHeight());
        }
        
        return ret;
    }

    private boolean handleMessage_BUFFER_THREAD_PING(Message msg){
        boolean ret = false;
        
        // Passes the thread's ping value from arg1 to the control view; ignored before the layout
        // exists.
        if(mTiveControl != null)
            mTiveControl.ping(msg.arg1);
            
        return ret;
    }

    private boolean handleMessage_GET_STREAM_BUFFER(Message msg) {   
        boolean ret = false;
        
        // msg.obj carries one frame as encoded image bytes; buffers of 4 bytes or fewer are kept
        // but not decoded. A decoded frame is drawn unless the control view is freezing, and the
        // first one hides the loading dialog and dismisses any error dialog.
        if(msg.obj != null){
            mStreamBuffer = (byte[])msg.obj;
            if(mStreamBuffer != null && mStreamBuffer.length > 4){
				BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
				Bitmap mBitmap = bd.getBitmap();
				if(mBitmap != null){
					if(!mTiveControl.isFreezing()){
						mZoomView.setImage(mBitmap);
					}
                    
                    if(!mIsGotFirstStream) {
                        mIsGotFirstStream = true;
                        TiveUtil.hideLoadingDialog();
    					
    					if(mTiveDialog != null){
    						TiveLog.print( "TiveLiveViewerActivity:: Dialog dismiss");
    						mTiveDialog.dismiss();
    						mTiveDialog = null;
    					}
                    }
                }
            }
        }
        
        // Read once into a local because the field can be nulled by allThreadRelease from a task
        // step; unlock is called for every message while the thread runs, including empty or
        // undecodable frames.
        TiveBufferThread thread = mTiveThread;
        if(thread != null && thread.isRunning()) {
            thread.unlock();
        }
        
        return ret;
    }
    
    private boolean handleMessage_ACTIVITY_FINISH(Message msg){
        boolean ret = false;
        
        // Same release path as the back button.
        startReleaseTask();

        return ret;
    }
    
    private boolean handleMessage_BUFFER_THREAD_EXIT(Message msg){
        boolean ret = false;
    	// After the buffer thread exits, the receive error is shown only if streaming had started
    	// and release has not begun; before the first frame the watchdog reports instead.
    	if(!mIsWorking && mIsGotFirstStream)
        	showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
        return ret;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = false;
        
        // Dispatches by msg.what; codes not listed here return false.
        switch(msg.what){
        case PinchZoomListener.MSG_SINGLE_TAP:		// single tap
            res = handleMessage_TOUCH_ACTION_SINGLE_TAP(msg);
            break;
        case PinchZoomListener.MSG_DOUBLE_TAP:		// double tap
            res = handleMessage_TOUCH_ACTION_DOUBLE_TAP(msg);
            break;
        case 1012:		// buffer thread ping
            res = handleMessage_BUFFER_THREAD_PING(msg);
            break;
        case 1010:		// stream buffer received
        	res = handleMessage_GET_STREAM_BUFFER(msg);
        	break;
        case 100:		// activity finish
            res = handleMessage_ACTIVITY_FINISH(msg);
            break;
        case 1014:		// buffer thread exit, show Dialog.
            res = handleMessage_BUFFER_THREAD_EXIT(msg);
            break;
        }
        
        return res;
    }
    
    /*
     * OnTiveSpinnerListener Override
     */
    @Override
    public boolean onSelectedItem(int spinnerId, int position) {
    	// Spinner 0 is the alarm trigger: positions are 0-based and the trigger number is 1-based,
    	// so position 2 sends trigger 3. Returns false in every case.
    	if(spinnerId == 0){
		    int request_id = position + 1;
		    Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_trigger_event) + ": " + request_id, Toast.LENGTH_SHORT).show();
		    closeAdvancedMenu();
		    jniRTSP.getInstance().SetControlManualTrigger(mIndex, mBrand, mModelType, mModel, mMedia, request_id);

    		return false;
    	}
    	else
    		return false;
    }

    /*
     * OnTiveChangeSpeedListener Override
     */
    @Override
    public void onTiveChangeSpeed(int pan, int tilt) {
        Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_speed) + ": "
        + getResources().getString(R.string.toast_advanced_menu_set_speed_pan) + "(" + pan + ")" + ", "
        + getResources().getString(R.string.toast_advanced_menu_set_speed_tilt) + "(" + tilt + ")", Toast.LENGTH_SHORT).show();
        
        closeAdvancedMenu();
    }

    /*
     * OnTiveWheelDialogListener Override
     */
    @Override
    public void onTiveSelectedWheel(int dialogId, int value) {        
        // value is 0-based and the PTZ command takes a 1-based number, so value 0 sends 1. Each
        // case passes its own command code together with mDeviceChannel.
        int request_id = value + 1;
        
        switch(dialogId) {
        case 1:		// preset
            Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_preset) + ": " + request_id, Toast.LENGTH_SHORT).show();
            
            closeAdvancedMenu();
            
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 
                                                18, 0, request_id, mDeviceChannel);
            break;
        case 2:		// auto scan
            Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_auto_scan) + ": " + request_id, Toast.LENGTH_SHORT).show();
            
            closeAdvancedMenu();
            
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 
                                                19, 0, request_id, mDeviceChannel);
            break;
        case 3:		// tour
            Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_tour) + ": " + request_id, Toast.LENGTH_SHORT).show();
            
            closeAdvancedMenu();
            
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 
                                                20, 0, request_id, mDeviceChannel);
            break;
        case 4:		// pattern
            Toast.makeText(mContext, getResources().getString(R.string.toast_advanced_menu_set_Pattern) + ": " + request_id, Toast.LENGTH_SHORT).show();
            
            closeAdvancedMenu();
            
            jniRTSP.getInstance().SetControlPTZ(mIndex, mBrand, mModelType, mModel, mMedia, 
                                                21, 0, request_id, mDeviceChannel);
            break;
        }
    }
    
	@Override
	public void onTiveChangeDevice(String deviceIndex){
		// Stores the new device key and reloads everything through TASK_CHANGE_DEVICE.
		mDeviceIndex = deviceIndex;
		startChangDeviceTask();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Each of the three error dialogs leads to release; the reference is cleared so the
		// first-frame handler does not dismiss a dialog already gone.
		if(dialogId == DIALOG_INVALID_DATA){
			startReleaseTask();
		}else if(dialogId == DIALOG_ERROR_NETWORK_CONNECTION){
			startReleaseTask();
		}else if(dialogId == DIALOG_ERROR_NETWORK_RECV_DATA){
			startReleaseTask();
		}
		mTiveDialog = null;

		return false;
	}

    @Override
    public void onTiveSnapshotBarButtonOnClick(int viewId) {
        TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: " + viewId);
        
        // The folder image opens the gallery through a task; the close image hides the bar.
        switch(viewId) {
        case R.id.tive_snapshot_bar_image_folder:
            startTASK_SNAPSHOT_FOLDER();
            break;
        case R.id.tive_snapshot_bar_image_close:
            mSnapshotBarView.goneSnapshotBar(true);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
        TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: " + bitmap);
        
        // Kept for the snapshot viewer, which opens when the task completes.
        mSnapshotBitamp = bitmap;
        mSnapshotFileNameNPath = fileNameNPath;
        startTASK_SNAPSHOT_ONE();
    }
    
    private void allThreadCreate(){
		// The video thread always starts; audio and mic threads start only when the session
		// reports 1 and begin paused. The record timer is made here with a 1000 ms period and is
		// started by changeRecord_On.
		mTiveThread = new TiveBufferThread(mMessageHandler, mIndex,
		mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThread.start();
		mTiveThread.setConnectState(true);

		if (jniRTSP.getInstance().GetEnableAudio(mIndex, mBrand, mModelType, mModel, mMedia) == 1) {
			mTiveThreadAudio = new TiveBufferThreadAudio(mMessageHandler, mIndex, mBrand
					, mModelType, mModel, mMedia, mDeviceChannel);
			mTiveThreadAudio.start();
			
			mTiveThreadAudio.setAudioPlayAndPause(false);
		}
		
		if (jniRTSP.getInstance().GetEnableMic(mIndex, mBrand, mModelType, mModel, mMedia) == 1) {
			mTiveThreadMic = new TiveBufferThreadMic(mMessageHandler, mIndex, mBrand
					, mModelType, mModel, mMedia, mDeviceChannel);
			mTiveThreadMic.start();
			mTiveThreadMic.setMicPlayAndPause(false);
		}
		
        mTiveTimer = new TiveTimer(TIMER_ID_TEST, 1000L, this);
    }
    
	private void allThreadRelease(){
        // Shuts down whatever exists and nulls all four references.
        if(mTiveThread != null) {
            mTiveThread.shutdown();
        }
    	if (mTiveThreadAudio != null) 
            mTiveThreadAudio.shutdown();
		if (mTiveThreadMic != null) 
            mTiveThreadMic.shutdown();
		
		if(mTiveTimer != null) {
            mTiveTimer.stop();
        }
		
        mTiveThread = null;
        mTiveThreadAudio = null;
        mTiveThreadMic = null;
        mTiveTimer = null;
    }
	
    private boolean loadDeviceInfo() {
        boolean ret = false;
                
        // Reads the row for mDeviceIndex and copies its columns into the connection fields; with
        // no row it returns false and the other fields keep their values.
        mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
        if (mTiveData == null) {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            ret = false;
        } else {
            mIndex = 0;
            
            mUrl = mTiveData.get("_url");
            mPort = mTiveData.get("_port");
            mId = mTiveData.get("_userid");			//DB:User ID
            mPw = mTiveData.get("_userpw");			//DB: User Password
            mName = mTiveData.get("_name");			//Device name

            mBrand = mTiveData.getInt("_brand");
            mModelType = mTiveData.getInt("_model_type");
            mModel = mTiveData.getInt("_model");
            mMedia = mTiveData.getInt("_media");
            mFPS = mTiveData.getInt("_fps");
            mDeviceChannel = mTiveData.getInt("_channel");

            mSubURI = mTiveData.get("_video_path");	
            
            ret = true;
            
            // Example: when _fps holds DDVRLS_CHECK_NUMBER, mDDVRLS becomes 1 and CheckConnect and
            // Init receive that flag.
            if(mFPS == TiveConstant.DDVRLS_CHECK_NUMBER){
                mDDVRLS = 1;
            } else {
                mDDVRLS = 0;
            }
        }
        
        return ret;
    }
    
    
    private void loadGalleryListInfo(){
        mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_DEVICE);
    }

    /*
     * jniRTSP.getInstance().GetDeviceName() 으로 부터 제공되는 DeviceName 수신
     */
    private String getDeviceName() {
        String name = null;
        byte[] result = null;
        
        // Decodes the native name bytes as UTF-8 and returns null when the session gives none;
        // UTF-8 is always supported in Java, so the catch only satisfies the checked exception.
        result = jniRTSP.getInstance().GetDeviceName(mIndex, mBrand, mModelType, mModel, mMedia);
        if(result == null) {
            name = null;
        } else {
            try {
                name = new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                name = null;
            }
        }
        
        return name;
    }
    
    private void setAdvancedMenuValue() {
        // Each capability flag is set from the current device on every call.
        mIsAdvancedMenu = jniRTSP.getInstance().GetEnableAdvancedMenu(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        mIsAlarm = jniRTSP.getInstance().GetEnableManualTrigger(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        mIsPreset = jniRTSP.getInstance().GetEnablePreset(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        mIsAutoScan = jniRTSP.getInstance().GetEnableAScan(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        mIsTour = jniRTSP.getInstance().GetEnableTour(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        mIsPattern = jniRTSP.getInstance().GetEnablePattern(mIndex, mBrand, mModelType, mModel, mMedia)==1;
        
        TiveLog.print( "GetEnableAdvancedMenu  : " + mIsAdvancedMenu);
        TiveLog.print( "GetEnableManualTrigger : " + mIsAlarm);
        TiveLog.print( "GetEnablePreset        : " + mIsPreset);
        TiveLog.print( "GetEnableAScan         : " + mIsAutoScan);
        TiveLog.print( "GetEnableTour          : " + mIsTour);
        TiveLog.print( "GetEnablePattern       : " + mIsPattern);
    }
    
	private boolean tryingToConnect() {
	
		// Up to three CheckConnect attempts, where a nonzero return means reachable. A failure
		// within 3 seconds waits 1 second and tries again; a failure that took 3 seconds or more
		// ends at once. Example: three failures of 0.5 seconds each end with false after about 3
		// seconds of waiting.
		int connect_retry_count = 3;
		int connect_count = 0;
		boolean isConnectOK=false;
		
		// the connection check is skipped for brand index 2 with model type 5
		if (!((TiveBranding.getInstance().GetDistBrandIndex() == 2)&&mModelType==5)) {
			for (; connect_count < connect_retry_count; connect_count++) {
				long startTime = System.currentTimeMillis();
				TiveLog.print("CheckConnect Call !!, Count=" + connect_count	+ ", uri=" + mUrl + ", port=" + mPort);
				if (jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, mDDVRLS) != 0) {
					isConnectOK = true;
					break;
				}
				else {
					TiveLog.print("CheckConnect Failed !!, Count=" + connect_count	+ ", uri=" + mUrl + ", port=" + mPort);
					TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) 1111");
					boolean isNetworkAvailable = TiveUtil.isNetworkAvailable(mContext);
					if (!isNetworkAvailable) {
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
					} else {
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
					}
					
					long endTime = System.currentTimeMillis();
					
					// Elapsed time of this attempt decides: a 2 second failure retries, a 5 second
					// one stops the loop.
					if (endTime - startTime < 3000) { // short timeout 대처.
						TiveLog.print( "[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
						TiveLog.print( "[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
						TiveLog.print( "[TiveLiveViewerActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) 2222");
						boolean isNetworkAvailableAfterWait = TiveUtil.isNetworkAvailable(mContext);
						if (!isNetworkAvailableAfterWait) {
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) NOT  NetworkAvailable !!");
						} else {
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
							TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) OK  NetworkAvailable !!");
						}
					} else {	// really connect timeout
						isConnectOK = false;
						TiveLog.print( "[TiveLiveViewerActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mUrl + ", port=" + mPort);
						break;
					}
				}
			}
		} else {
			isConnectOK = true;
		}
		
		return isConnectOK;
	}
	
	private void releaseActionBackground() {
		// Stops recording and, when SetRecord returns a positive value, marks new gallery media;
		// then pauses audio and mic playback if they are running.
		mIsRecord = false;
	    if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType
	         , mModel, mMedia, 0, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0) {
	        mIsNewGallery = true;
	    }
	    if(mTiveThreadAudio != null){			
		    boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();
		    if(isPlay){
		       	mTiveThreadAudio.setAudioPlayAndPause(false);
		    }
		}
	    if(mTiveThreadMic != null){	    
		    boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
		    if(isPlay){
		    	mTiveThreadMic.setMicPlayAndPause(false);
		    }
	    }
	}
	
	private void releaseActionCompleted() {
	    // Resets the record blink and the record, audio and mic buttons; it touches views, so it
	    // runs in the completion steps.
	    mTiveControl.setRecordBlinking(false);
        mTiveControl.setAbilityControl(1201, false);	// record
        mTiveControl.setAbilityControl(1205, false);	// audio
        mTiveControl.setAbilityControl(1211, false);	// mic
	}
	
	private void commonReleaseNSuspendBackground() {
		// Shared by release and suspend: recording stops before the threads and the session are
		// torn down.
		releaseActionBackground();
        allThreadRelease();
        releaseDevice();
	}
	
	private void commonReleaseNSuspendOnCompleted() {
		releaseActionCompleted();
	}
	
	private void releaseDevice() {       
		// Stop then Destroy on slot mIndex; it runs before each Init and in every teardown, so it
		// is called on slots that may already be stopped.
		jniRTSP.getInstance().Stop(mIndex, mBrand, mModelType, mModel, mMedia);    
        jniRTSP.getInstance().Destroy(mIndex, mBrand, mModelType, mModel, mMedia);
    }

    /*
     * Circle Menu
     */
    private void initCircleMenu() {
        // Builds the shown menu from only the supported entries, in ADVANCED_MENU order. Example:
        // a device supporting alarm and pattern gets a two-item menu holding entries 0 and 4.
        mCircleMenu = (TiveCircleMenu) findViewById(R.id.tiveviewer_advanced_menu);
        mCircleMenu.setOnCircleMenuListener(this);
        
        mAllAdvancedMenuStrings = getResources().getStringArray(R.array.advanced_menu);
        
        mAdvancedMenuStringArrayList.clear();
        if(mIsAlarm) mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[ADVANCED_MENU_ALARM]);
        if(mIsPreset) mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[ADVANCED_MENU_PRESET]);
        if(mIsAutoScan) mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[ADVANCED_MENU_AUTOSCAN]);
        if(mIsTour) mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[ADVANCED_MENU_TOUR]);
        if(mIsPattern) mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[ADVANCED_MENU_PATTERN]);
        
        String[] menuArray = new String[mAdvancedMenuStringArrayList.size()];
        // The list is rebuilt on each initLayout, which runs again after a device change.
        mCircleMenu.createMenu(mAdvancedMenuStringArrayList.toArray(menuArray));
    }
    
    private int getCircleMenuId(int id) {
        int circleId = 0;
        // Maps a shown position back to its index in the full array by matching label text;
        // duplicate labels map to the first match, and no match gives 0.
        String selectedMenuString = mAdvancedMenuStringArrayList.get(id);

        for (int i = 0; i < mAllAdvancedMenuStrings.length;i++) {
            if (selectedMenuString.equals(mAllAdvancedMenuStrings[i])) {
                circleId = i;
                break;
            }
        }

        return circleId;
    }
    
    /*
     * TiveControl Hide/Show
     */
    private void toggleControlView() {
        // Hiding the control view also hides its status views and the snapshot bar and goes full
        // screen; showing it restores the status bar only in portrait.
        int visibility = mTiveControl.getVisibility();
    
        if(visibility == View.VISIBLE) {
            mTiveControl.setVisibility(View.INVISIBLE);
            mTiveControl.setOnStatusBtnAndView(false);
            mSnapshotBarView.goneSnapshotBar(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mTiveControl.setVisibility(View.VISIBLE);
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    
    /*
     * Smart Focus
     */
    private void changeSmartFocus() {
        TiveLog.print(this.getClass().getSimpleName(), "changeMic:: start");
		// Sends smart focus value 1 on every tap; there is no off state here.
		jniRTSP.getInstance().SetControlSmartFocus(mIndex, mBrand, mModelType, mModel, mMedia, 1);
    }
        
    /*
     * Audio
     */
    private void changeAudio() {
        // Flips audio playback and mirrors the new state on the audio button; without an audio
        // thread the tap does nothing.
        if(mTiveThreadAudio != null){
            boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();
            mTiveThreadAudio.setAudioPlayAndPause(!isPlay);
            mTiveControl.setAbilityControl(1205, !isPlay);
        }        
    }
    
    /*
     * Mic
     */
    private void changeMic() {
        // Flips mic playback and mirrors the new state on the mic button; without a mic thread the
        // tap does nothing.
        if(mTiveThreadMic != null){
            boolean isPlay = mTiveThreadMic.getMicPlayAndPause();
            mTiveThreadMic.setMicPlayAndPause(!isPlay);
            mTiveControl.setAbilityControl(1211, !isPlay);
        }        
    }
    
    /*
     * Display Mode
     */
    private void changeDisplayMode() {
        if(mZoomView != null){
            // Cycles the view's scale mode; center and original modes reset pan and zoom to the
            // middle at 1x, other modes keep the current zoom state.
            mZoomView.setNextScaleMode();
            
			// reset for PinchZoom
			if(mZoomView.IsCenterScaleMode() || mZoomView.IsOriginalScaleMode()) {
				mZoomControl.getZoomState().setPanX(0.5f);
				mZoomControl.getZoomState().setPanY(0.5f);
				mZoomControl.getZoomState().setZoom(1f);
				mZoomControl.getZoomState().notifyObservers();
				// Integer division happens before the cast, so an odd width gives just under 0.5:
				// a width of 1081 gives 540/1081.
				mZoomControl.zoom(1f, (float)(mZoomView.getWidth()/2)/mZoomView.getWidth(), (float)(mZoomView.getHeight()/2)/mZoomView.getHeight());
			}
        }
    }
    
    /*
     * Record
     */
    private void changeRecord() {
        boolean ret = false;
        
        // Toggles by mIsRecord and shows a success or failure toast using the control view's
        // context.
        if(mIsRecord) {
			ret = changeRecord_Off();
            if(ret) {
                Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_off_pass, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_off_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            ret = changeRecord_On();
            
            if(ret) {
                Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_on_pass, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mTiveControl.getContext(), R.string.toast_message_record_on_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private boolean changeRecord_On() {
        boolean re = false;
        
		// An active mic is turned off first, matching the rule in onTiveClick that the mic cannot
		// toggle while recording.
		if(mTiveThreadMic != null && mTiveThreadMic.getMicPlayAndPause()){
			changeMic();
		}
		
        // Only a positive SetRecord return starts the blink, the record button, the status timer
        // and mIsRecord; otherwise nothing changes apart from the mic.
        if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType, mModel, mMedia
        , 1, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0) {
            mTiveControl.setRecordBlinking(true);
            mTiveControl.setAbilityControl(1201, true);
            mTiveTimer.run();
            
            mTiveControl.setOnStatusBtnAndView(true);
            
	        mIsRecord = true;	
            re = true;
        }
        
        return re;
    }
    
    private boolean changeRecord_Off() {
        boolean re = false;
        
        // Cleared, and the timer and record indicators stopped, even when SetRecord fails; only a
        // positive return marks new gallery media. OnTiveTimer also calls this when the session
        // reports recording has ended.
        mIsRecord = false;
        
        if(jniRTSP.getInstance().SetRecord(mIndex, mBrand, mModelType, mModel, mMedia
        , 0, TiveUtil.getRecordFileName(mUrl, mPort, mDeviceChannel)) > 0) {
            mIsNewGallery = true;
            re = true;
        }
        
        mTiveTimer.stop();
        mTiveControl.setRecordBlinking(false);
        mTiveControl.setAbilityControl(1201, false);
        
        return re;
    }
    
    public boolean getRecording(){
    	return mIsRecord;
    }
    
    /*
     * Snap
     */
	private boolean saveSnap(){
		boolean re = false;      
        // no frame received yet
        if(mStreamBuffer == null) {
            return false;
        }
        StringBuffer getStringFileName = new StringBuffer();
        StringBuffer getStringGalleryTime = new StringBuffer();
        
        // Works on a copy of the current frame bytes, decodes it and writes it as JPEG at quality
        // 70 to the generated path.
        byte[] bufStream = new byte[mStreamBuffer.length];
        System.arraycopy(mStreamBuffer, 0, bufStream, 0, mStreamBuffer.length);
        
        // Fills both buffers from the running counter: the file path and the time label shown in
        // the snapshot bar.
        TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);
        if(bitmap == null) {
            return false;
        }
        File file = new File(getStringFileName.toString());
        
        try {
            // The inner finally closes the stream even when compress or flush throws, and the
            // IOException then reaches the outer catch.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            re = true;
        }     
        catch (IOException e) {
            e.printStackTrace();
            re = false;
            return false;
        }
        
        // Reached only after a good write: the image joins the snapshot bar, the counter advances
        // and new media is marked for scanning.
        mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());
        
        mCountSnapSave++;
        mIsNewGallery = true;
        
        return re;
	}
    
    /*
     * Error dialog
     */  
    private void showTiveDialog(int id){
		// Builds a non-cancelable dialog with one OK button for the three known ids; any other id
		// returns without showing. It is kept in mTiveDialog so the first frame can dismiss it.
		TiveDialog dlg = new TiveDialog(this, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);

		if(id == DIALOG_INVALID_DATA){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}else if(id == DIALOG_ERROR_NETWORK_CONNECTION){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}else if(id == DIALOG_ERROR_NETWORK_RECV_DATA){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}else{
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();
		
		mTiveDialog = dlg;
	}
	
    private void closeAdvancedMenu() {
        // Hides the menu and its close button; the control view is not shown again here.
        mCircleMenu.setVisibility(View.GONE);
        findViewById(R.id.tiveviewer_btn_close_advanced).setVisibility(View.INVISIBLE);
    }
}
