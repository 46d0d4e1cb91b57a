/*
 * Shows the live video of one device full screen, with pinch and double-tap zoom, a freeze mode,
 * snapshots to files, and speaker and microphone toggles. onCreate builds the device record from
 * the launch Intent; init then combines stored login preferences and branding server addresses
 * into the library argument for an IncenLiveDevice that gets this activity as its listener. The
 * loading task initialises the device library and, on success, reveals the control buttons. Frames
 * arrive through setVideoData and are kept as raw bytes. Back, the back button or a dialog's
 * positive button starts the release task, which destroys the device, caches the last frame as a
 * thumbnail and finishes with RESULT_CODE_UPDATE_THUMBNAIL; mIsWorking and mIsLoadingCompleted
 * keep release and loading from overlapping.
 */
package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.client.IncenLiveDevice;
import com.sylelin.tive.client.OnIncenLiveDeviceListener;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.database.TiveIncenLibArgument;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveNetworkInterface;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.viewer.ViewerControlView;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * Takes every callback role itself (views, dialogs, tasks, control buttons, device), so each
 * handler below reads and changes the same fields.
 */
public class IncenSingleLiveViewerActivity extends Activity 
	implements View.OnClickListener , 
			   OnTiveDialogListener , 
			   OnTiveTaskListener , 
			   OnTiveClickListener , 
			   OnIncenLiveDeviceListener {

	/**
	 * Only this request code is inspected in onActivityResult; any other one is just logged.
	 */
	public static final int REQUEST_CODE_DEFAULT = 1;
	
	/**
	 * Set as the result when the release task completes with the OK result, just before finish.
	 */
	public static final int RESULT_CODE_UPDATE_THUMBNAIL = 10;

	/**
	 * Button IDs shared with ViewerControlView: onTiveClick switches on them, and they are passed
	 * back to its setSelectedID and setVisibilityID.
	 */
	private static final int ID_BUTTON_BOTTOM_SNAP   = 0;
	private static final int ID_BUTTON_BOTTOM_MIC    = 1;
	private static final int ID_BUTTON_BOTTOM_SCREEN = 2;

	private static final int ID_BUTTON_TOP_FREEZE  = 11;
	private static final int ID_BUTTON_TOP_SPEAKER = 12;
	private static final int ID_BUTTON_TOP_STATUS  = 13;

	private static final int ID_BUTTON_BACK  = 21;

	
    /**
     * Task IDs given to TiveTask and matched in doInBackground and onCompleted; only LOADING and
     * RELEASE have work there, so SUSPEND and RESTART get a null result and no completion step.
     */
    private final int TASK_LOADING = 1; 
    
    private final int TASK_RELEASE = 2; 

    private final int TASK_SUSPEND = 3;     
    
    private final int TASK_RESTART = 4; 
    
    
    /**
     * Built from the launch Intent; its mDeviceMAC is the device key in the library argument, the
     * shown camera name and the thumbnail cache key.
     */
    private TiveIncenDevice mTiveIncenDevice = null;
    

    private Context mContext = null;
    

    /**
     * True only after a successful load; it gates suspend and chooses between the release task and
     * an immediate finish, and release clears it again.
     */
    private boolean mIsLoadingCompleted = false;
    

    /**
     * Read by the loading work as well as set by the UI; nothing sets it back to false, so release
     * starts at most once per activity.
     */
    private volatile boolean mIsWorking = false;
    

    /**
     * Set when a suspend task starts and cleared when the restart task starts, so a restart only
     * ever follows a suspend.
     */
    private boolean mIsSuspended = false;
    

    private Handler mMessageHandler = null;
    
    
    private String mIFName = null;
    
    
    private String mLoginIDString = null;
    
    
    private String mLoginPWString = null;
    
    
    /**
     * Falls back to 1 when the preference is missing (see getLibArgumentForP2P).
     */
    private int mIncenMode = 1;

    
    private String mRSIPString = null;
    
    
    private String mRSPortString = null;
    
    
    private String mMSIPString = null;
    
    
    private String mMSPortString = null;
    
    
    /**
     * The channel handed to IncenLiveDevice; the channelNumber arguments of the device callbacks
     * below are not checked against it.
     */
    private int mChannel = 0; 
    
    
    private TiveIncenLibArgument mTiveIncenLibArgument = null;


    private IncenLiveDevice mIncenLiveDevice = null;
    
    
    /**
     * Encoded bytes of the latest frame, null until the first one arrives; used for snapshots and
     * for the thumbnail saved on release.
     */
    private byte[] mVideoData = null;
    
    
	private DynamicZoomControl mZoomControl;

	
	private PinchZoomListener mZoomListener;


	private TiveZoomView mZoomView;
	
	
	/**
	 * While true, new frames still replace mVideoData but are not drawn, so a snapshot taken while
	 * frozen saves the newest frame, not the one on screen.
	 */
	private boolean mIsFreezze = false;	
	
	
	/**
	 * Becomes true after the first successful snapshot and makes release start a media scan.
	 */
	private boolean mIsNewGallery = false;
	
	
	/**
	 * Passed to the snapshot file name builder and raised only after a file is written, so a
	 * failed save reuses the same count.
	 */
	private int mCountSnapSave = 0;
	
	
    private ViewerControlView mViewerControlView = null;
    

    /**
     * Called once from onCreate after init and initLayout, because the completion step uses both
     * mIncenLiveDevice and mViewerControlView.
     */
    private void startLoadingTask() {
    	
    	TiveLog.print("ACT" , "  TASK:: Loading:: " + this.getClass().getName());
        
    	TiveTask task_loading_default 
    				= new TiveTask(TASK_LOADING , mContext , 0 , 
    							   (OnTiveTaskListener)this);
        
    	task_loading_default.execute();

    }    
    
    
    /**
     * onResume also runs right after onCreate; then mIsSuspended is still false and nothing
     * starts.
     */
    private void startRestartViewerTask() {
    	
    	TiveLog.print("ACT" , "  TASK:: Restart:: " + this.getClass().getName());    	
    	
    	if ( mIsSuspended ) {
    		
    		mIsSuspended = false;
    		

    		TiveTask task_restart_viewer 
				= new TiveTask(TASK_RESTART , mContext , 0 , 
					           (OnTiveTaskListener)this);
    		
			task_restart_viewer.execute();    		
    	}
    	
    }
    

    /**
     * If the activity pauses before loading completes, no suspend starts and mIsSuspended stays
     * false, so the next resume starts no restart either.
     */
    private void startSuspendViewerTask() {
    	
    	TiveLog.print("ACT" , "  TASK:: Suspend:: " + this.getClass().getName());
       	
    	if ( mIsLoadingCompleted ) {

    		TiveTask task_suspend_default 
				= new TiveTask(TASK_SUSPEND , mContext , 0 , 
					           (OnTiveTaskListener)this);
    
    		task_suspend_default.execute();
    	
    		mIsSuspended = true;
    	}
        
    }
   

    /**
     * Every exit path goes through here; the mIsWorking guard turns repeated Back presses or
     * button taps into no-ops.
     */
    private void startTASK_RELEASE() {
        
    	TiveLog.print("ACT" , "  TASK:: Release:: " + this.getClass().getName());
        
    	if ( ! mIsWorking ) {    	    	

    		mIsWorking = true;
    		
            // If loading has not completed, the activity finishes at once without a result code,
            // and a loading still running tears its library state down itself.
            if ( mIsLoadingCompleted ) {
            
            	TiveTask task_release_default 
					= new TiveTask(TASK_RELEASE , mContext , 0 , 
						           (OnTiveTaskListener)this);        	
            	
            	task_release_default.execute();
            }
            else {
            	
            	finish();
            }
            
			// Clearing this keeps the onPause that follows finish from starting a suspend task on
			// the device being released.
			mIsLoadingCompleted = false;
        }
        
    }    

    
	/**
	 * Must run before initLayout, which needs the handler made here, and after mTiveIncenDevice is
	 * set, since its MAC goes into the argument. The preferences are read first because the
	 * argument constructor takes them.
	 */
	private void init() {
		
		
		getLibArgumentForP2P();
		
		mIFName = TiveNetworkInterface.getInstance().getName();
		
		mTiveIncenLibArgument 	
			= new TiveIncenLibArgument(
					mRSIPString, mRSPortString, 
				      mMSIPString, mMSPortString, 
				      mIncenMode, 
				      mLoginIDString, 
				      mLoginPWString, 
				      mIFName, 
				      mTiveIncenDevice.mDeviceMAC, 
				      2, 
				      0, 
				      1
				      );
		
     
		
		mIncenLiveDevice 
				= new IncenLiveDevice(mChannel , mTiveIncenLibArgument , this);
		
		createHandler();
	}
	

	/**
	 * Wires the pinch listener to both the zoom control and the view, and sends tap messages to
	 * mMessageHandler.
	 */
	private void initLayout() {
		
			
		setContentView(R.layout.incen_single_live_viewer_activity);
		

		mZoomControl = new DynamicZoomControl();
    
        mZoomListener = new PinchZoomListener(mContext , mMessageHandler);
        
        
        mZoomListener.setZoomControl(mZoomControl);
        
        
		mZoomView = (TiveZoomView) findViewById(R.id.view_zoomview);
		
		
     
        mZoomView.setZoomState(mZoomControl.getZoomState());
        

        mZoomView.setOnTouchListener(mZoomListener);
        

        // Read from the view only after setContentView has inflated it.
        mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());

        
        mZoomListener.setZoomView(mZoomView);        
        

        // Pan 0.5/0.5 with zoom 1 puts the image centred and unzoomed; notifyObservers publishes
        // these three values together.
        mZoomControl.getZoomState().setPanX(0.5f);
        
        mZoomControl.getZoomState().setPanY(0.5f);
        
        mZoomControl.getZoomState().setZoom(1f);
        
        mZoomControl.getZoomState().notifyObservers();		
		
		
		// The control view reports its button taps to onTiveClick.
		mViewerControlView = (ViewerControlView) findViewById(R.id.view_viewer_control_view);
		mViewerControlView.setOnTiveClickListener(this);		
	}
	
	
	/**
	 * With a valid Intent the order is init, initLayout, loading. Otherwise only the invalid-data
	 * dialog is shown, and its positive button reaches startTASK_RELEASE, which finishes at once
	 * because loading never completed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		
		TiveLog.print("IncenSingleLiveViewerActivity::onCreate");

		boolean isValiedDeviceObject = true;
		
       
        mContext = this; 
		
		
		Intent intent = getIntent();
		
		if ( intent != null ) {

			// Every extra is logged with its type before the device record is built from the same
			// Intent.
			Bundle bundle = intent.getExtras();
			
			Set<String> keys = bundle.keySet();
			
			Iterator<String> it = keys.iterator();
			
			TiveLog.print("bundle.size: " + bundle.size());
			
			while ( it.hasNext() ) {
				
				Object key_o = it.next();
				
				Object obj_o = bundle.get((String)key_o);
				
				TiveLog.print("key: " + key_o);
				
				TiveLog.print("    Value: obj Type: " + (obj_o == null ? "null" : obj_o.getClass().getName()));
				
				TiveLog.print("    Value:         : " + bundle.get((String)key_o));
			}			
			
			mTiveIncenDevice = new TiveIncenDevice(intent);			
			mTiveIncenDevice.print();
		}
		else {
			
			isValiedDeviceObject = false;
		}
		
		if ( isValiedDeviceObject ) {
			

			init();
			

			initLayout();
			

			startLoadingTask();
		}
		else {
		
	       	// The dialog is shown by its int ID; the same int comes back in onDialogButtonClick.
	       	int dialogID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
	    
	    	TiveDialogShow2.showTiveDialog(dialogID , this , mContext);
		}
		
	}

    
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
    	TiveLog.print("IncenSingleLiveViewerActivity::onDestroy");    	
    }
    
    
	@Override
	protected void onPause() {
		
		super.onPause();
		
		TiveLog.print("IncenSingleLiveViewerActivity::onPause");
    	
		// Suspends the stream only when loading has completed (see startSuspendViewerTask).
		startSuspendViewerTask();
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		TiveLog.print("IncenSingleLiveViewerActivity::onResume");
		
		// Restarts only a stream that onPause suspended.
		startRestartViewerTask();
	}
	
	
	private void onActivityResult_RESULT_CODE_UPDATE_THUMBNAIL(Intent data) {
		
	}
	
	
	/**
	 * Only REQUEST_CODE_DEFAULT with RESULT_CODE_UPDATE_THUMBNAIL reaches the thumbnail handler;
	 * every other pair is just logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
		
		switch ( requestCode ) {
		
		case REQUEST_CODE_DEFAULT:	
			
			TiveLog.print("REQUEST_CODE_DEFAULT:");
			
			switch ( resultCode ) {
			
			case RESULT_CODE_UPDATE_THUMBNAIL:
				TiveLog.print("RESULT_CODE_XXXX:");
				onActivityResult_RESULT_CODE_UPDATE_THUMBNAIL(data);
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
	 * Back never calls super: it starts the release, which finishes the activity itself, and
	 * returns false; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event) {

		TiveLog.print("IncenSingleLiveViewerActivity::onKeyDown");    	
		
		boolean isResult = false;
		
		switch ( keyCode ) {
		
		case KeyEvent.KEYCODE_BACK:

			startTASK_RELEASE();
			
			break;
			
		default:
			
			isResult = super.onKeyDown(keyCode , event); 
			
			break;
		}
		
		return isResult;
	}	
	
	
	@Override
	public void onClick(View v) {

		TiveLog.print("IncenSingleLiveViewerActivity::onClick");    	
		
	}
	
	
    /**
     * Reached when the launch Intent was missing; loading never ran, so release goes straight to
     * finish.
     */
    private void onDialogButtonClick_COMMON_INVALID_DATA(int which) {
    	
        if ( which == TiveDialog.BUTTON_TYPE_POSITIVE ) {
        	
        	startTASK_RELEASE();
        }
    }

    
    /**
     * After a failed load mIsLoadingCompleted is still false, so release finishes at once without
     * a result.
     */
    private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int which) {
    	
        if ( which == TiveDialog.BUTTON_TYPE_POSITIVE ) {
        	
        	startTASK_RELEASE();
        }

    }
    
    
    private void onDialogButtonClick_ERROR_CODE_START(int dialogID , int which) {
    	
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");    	    	
    	
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");    	    	    	
    	
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");    	    	    	    	
    }    
    

    /**
     * Maps the int back to its enum to choose the handler; returns false for every dialog.
     */
    @Override
    public boolean onDialogButtonClick(int dialogID_INT , int which) {
    	
    	TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(dialogID_INT);
    	
        switch ( dialogID ) {
        
        case COMMON_INVALID_DATA:
        	
        	onDialogButtonClick_COMMON_INVALID_DATA(which);
        	
        	break;

        case COMMON_DOINBACKGROUND_RESULT_FAIL:
        	
        	onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(which);
        	
        	break;        	
        	
        case ERROR_CODE_START:
        	
        	onDialogButtonClick_ERROR_CODE_START(dialogID_INT , which);
        	
        	break;        	
        	        	
        default:
        	
    		TiveLog.print("onDialogButtonClick:: Default::" + dialogID);        		
    		
        	break;
        }    	
    	
    	return false;
    }

	
    /**
     * Destroys any earlier device state first, so init always starts clean; the result is the int
     * ID of the OK or fail dialog.
     */
    private Integer TASK_LOADING_doInBackground() {
    	
        int resultItemOK 
        		= TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);  
        
        int resultItemFail 
                = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);

        int result = resultItemFail;

        mIncenLiveDevice.libDeviceDestroy();
        
        if ( mIncenLiveDevice.libDeviceInit() ) {
        	
        	result = resultItemOK;        	
        }
        else {
        	
        	result = resultItemFail;        	
        }
                
        // Back during loading has finished the screen already: the device is torn down here,
        // before a task queued since can connect the same index again.
        if ( mIsWorking ) {
        	
        	mIncenLiveDevice.libDeviceDestroy();
        	return null;
        }
        return result;
    }    
    
    
	/**
	 * A null result only arrives when mIsWorking is already true, and mIsWorking never resets, so
	 * the comparison below always unboxes a non-null value. On failure the result is itself the
	 * fail dialog's ID and is shown as is.
	 */
	private void TASK_LOADING_onCompleted(int taskID , Integer result_T) {
    	
        int resultItemOK 
        		= TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);  
        
        
    	// The screen finished while loading ran. A null result means the loading task tore the
    	// device down; otherwise Back came just after it, and it is torn down now.
    	if ( mIsWorking ) {
    		
    		if ( result_T != null ) mIncenLiveDevice.libDeviceDestroy();
    	}
    	else if ( result_T != resultItemOK ) {

            mIncenLiveDevice.libDeviceDestroy();
            
            TiveDialogShow2.showTiveDialog(result_T , this , mContext);        	
    	}
    	else {

        	initControlButtonWithLib();
        	
        	// The device MAC is shown as the camera name.
        	mViewerControlView.setCameraName(mTiveIncenDevice.mDeviceMAC);        	
    		
			mIsLoadingCompleted = true;        	
        }    	
    }

    
    /**
     * Always returns the OK ID, so release never shows a dialog. The device is destroyed before
     * the last frame is decoded and cached as the thumbnail, and a media scan runs only if
     * snapshots were saved.
     */
    private Integer TASK_RELEASE_doInBackground() {
    	
        int resultItemOK 
        		= TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);  
        
        int result = resultItemOK;
        
        
        mIncenLiveDevice.libDeviceDestroy();        
        
        
        if ( mVideoData != null ) {
		    
			BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mVideoData));
			
			Bitmap bitmapData = bd.getBitmap();
			
			if ( TiveThumbnailUtil.getInstance().SaveIncenDeviceThumbCache(
								mContext , mTiveIncenDevice.mDeviceMAC , bitmapData) ) {
				
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground) saveThumbImage OK");
			}
			else {
				
				TiveLog.print("[TiveLiveViewerActivity] (doInBackground) saveThumbImage failed");
			}
		}
        

        if ( mIsNewGallery ) {
        	
        	TiveMediaScanner.getInstance().startMediaScaner(mContext);
        }
        
        return result;
    }      
    
    
    private void TASK_RELEASE_onCompleted(int taskID , Integer result_T) {
    	
        int resultItemOK 
        		= TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);  
        
        
    	// With the shown release work this branch is never taken, since its result is always OK.
    	if ( result_T != resultItemOK ) {
            
            TiveDialogShow2.showTiveDialog(result_T , this , mContext);        	
    	}
    	else {
    		
            // The caller gets RESULT_CODE_UPDATE_THUMBNAIL only when the release task completes with the OK
            // result.
            setResult(RESULT_CODE_UPDATE_THUMBNAIL);    		
            
        	finish();
        }    	
    }    
    
    
    /**
     * Runs the work of the LOADING and RELEASE tasks; any other task ID returns null.
     */
    @Override
    public Integer doInBackground(int taskID) {

    	Integer result = null;
    	
    	if ( taskID == TASK_LOADING ) {

    		TiveLog.print("ACT" , "    BACK:: TASK_LOADING:: " + this.getClass().getName());    
    		
    		result = TASK_LOADING_doInBackground();    		
    	}
    	else if ( taskID == TASK_RELEASE ) {

    		TiveLog.print("ACT" , "    BACK:: TASK_RELEASE:: " + this.getClass().getName());    
    		
   			result = TASK_RELEASE_doInBackground();	        	
    	}
    	
    	return result;
    }
    
	
    /**
     * Completions of other task IDs are ignored.
     */
    @Override
    public void onCompleted(int taskID , Integer result) {
    	
    	if ( taskID == TASK_LOADING ) {

    		TiveLog.print("ACT" , "    COMP:: TASK_LOADING:: " + this.getClass().getName());    
    		
    		TASK_LOADING_onCompleted(taskID , result);
    	}
    	else if ( taskID == TASK_RELEASE ) {

    		TiveLog.print("ACT" , "    COMP:: TASK_RELEASE:: " + this.getClass().getName());    
    		
   			TASK_RELEASE_onCompleted(taskID , result);	        	
    	}    	
    }

    /**
     * The toast reports saveSnap's result; no other state changes here.
     */
    private void onTiveClickID_BUTTON_BOTTOM_SNAP(int clickState) {
    	

		if ( saveSnap() == true ) {

			Toast.makeText(mContext , R.string.toast_message_snap_pass , Toast.LENGTH_SHORT).show();
		}
		else {

			Toast.makeText(mContext , R.string.toast_message_snap_error , Toast.LENGTH_SHORT).show();
		}    			
    }
    
    
    /**
     * Does nothing unless the library reports a microphone; the button state changes only when
     * setMicPlay succeeds. Example: playing true calls setMicPlay(false) and, if that succeeds,
     * deselects the button.
     */
    private void onTiveClickID_BUTTON_BOTTOM_MIC(int clickState) {
    	
    	boolean isResult = false;
    	

    	if ( mIncenLiveDevice.isMicEnable() ) {
    		

    		boolean isMicPlay = mIncenLiveDevice.isMicPlay();
    		

    		if ( mIncenLiveDevice.setMicPlay(! isMicPlay) ) {
        		
        		isResult = true;
        	}
    		
        	if ( isResult ) {

        		mViewerControlView.setSelectedID(ID_BUTTON_BOTTOM_MIC , ! isMicPlay);
        	}    		
    	}
    	
    }    

    
    /**
     * Cycles the scale mode and recentres (see setNextScaleMode).
     */
    private void onTiveClickID_BUTTON_BOTTOM_SCREEN(int clickState) {
    	
    	
    	setNextScaleMode();
    	
    }   
    
    
    /**
     * clickState 0 selects the button and freezes drawing; any other value deselects it and
     * resumes drawing the next frame.
     */
    private void onTiveClickID_BUTTON_TOP_FREEZE(int clickState) {
    	
        if ( clickState == 0 ) {
            
        	mViewerControlView.setSelectedID(ID_BUTTON_TOP_FREEZE , true);
            
        	mIsFreezze = true;
        }
        else {
            
        	mViewerControlView.setSelectedID(ID_BUTTON_TOP_FREEZE , false);
            
        	mIsFreezze = false;
        }    	
    	
    }
    
    
    /**
     * clickState 0 selects the button and shows the status layout; any other value deselects it
     * and removes it.
     */
    private void onTiveClickID_BUTTON_TOP_STATUS(int clickState) {
    	
      	
        if ( clickState == 0 ) {
            
        	mViewerControlView.setSelectedID(ID_BUTTON_TOP_STATUS , true);
            
        	// 33: status layout of the control view
        	mViewerControlView.setVisibilityID(33, View.VISIBLE);
        }
        else {
        	
        	mViewerControlView.setSelectedID(ID_BUTTON_TOP_STATUS , false);
    		
        	mViewerControlView.setVisibilityID(33, View.GONE);
        }    	
    	
    }
    
    
    /**
     * Same toggle pattern as the microphone: nothing happens without audio support, and the button
     * follows setAudioPlay's success.
     */
    private void onTiveClickID_BUTTON_TOP_SPEAKER(int clickState) {
    	
    	
    	boolean isResult = false;
    	

    	if ( mIncenLiveDevice.isAudioEnable() ) { 
    		

    		boolean isAudioPlay = mIncenLiveDevice.isAudioPlay();
    		

    		if ( mIncenLiveDevice.setAudioPlay(! isAudioPlay) ) {
        		
        		isResult = true;
        	}
    		
        	if ( isResult ) {

            	mViewerControlView.setSelectedID(ID_BUTTON_TOP_SPEAKER , ! isAudioPlay);
        	}    		
    	}
    	
    }    
   
    
    private void onTiveClickID_BUTTON_BACK(int clickState) {
    	
    	
    	startTASK_RELEASE();
    	
    }
    
    
    /**
     * Always returns false, whether or not the ID matched.
     */
    @Override
    public boolean onTiveClick(int viewID , int clickState) {
    	
    	switch ( viewID ) {
    	        
        case ID_BUTTON_BOTTOM_SNAP:
        	TiveLog.print("onTiveClick:: ID_BUTTON_BOTTOM_SNAP: " + clickState);        	
        	onTiveClickID_BUTTON_BOTTOM_SNAP(clickState);
        	break;
        	
        case ID_BUTTON_BOTTOM_MIC:
        	TiveLog.print("onTiveClick:: ID_BUTTON_BOTTOM_MIC: " + clickState);        	
        	onTiveClickID_BUTTON_BOTTOM_MIC(clickState);
        	break;
        	
        case ID_BUTTON_BOTTOM_SCREEN:
        	TiveLog.print("onTiveClick:: ID_BUTTON_BOTTOM_SCREEN: " + clickState);        	
        	onTiveClickID_BUTTON_BOTTOM_SCREEN(clickState);
        	break;

        case ID_BUTTON_TOP_FREEZE:
        	TiveLog.print("onTiveClick:: ID_BUTTON_TOP_FREEZE: " + clickState);        	
        	onTiveClickID_BUTTON_TOP_FREEZE(clickState);
        	break;

        case ID_BUTTON_TOP_SPEAKER:
        	TiveLog.print("onTiveClick:: ID_BUTTON_TOP_SPEAKER: " + clickState);        	
        	onTiveClickID_BUTTON_TOP_SPEAKER(clickState);
        	break;
        	
        case ID_BUTTON_TOP_STATUS:
        	TiveLog.print("onTiveClick:: ID_BUTTON_TOP_STATUS: " + clickState);        	
        	onTiveClickID_BUTTON_TOP_STATUS(clickState);
        	break;
        	
        case ID_BUTTON_BACK:
        	TiveLog.print("onTiveClick:: ID_BUTTON_BACK: " + clickState);        	
        	onTiveClickID_BUTTON_BACK(clickState);
        	break;
        	        	
        default:
    		TiveLog.print("onTiveClick:: default");        		
        	break;
    	}

        return false;
    }
    

	/**
	 * The bytes are stored before decoding, so a frame that fails to decode, or arrives while
	 * frozen, still becomes the latest for snapshots and the thumbnail; only a decoded frame while
	 * not frozen reaches the view.
	 */
	public void setVideoData(int channelNumber , byte[] videoData) {

		mVideoData = videoData;
		
		BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mVideoData));
		
		Bitmap mBitmap = bd.getBitmap();	
		
		if ( ( mBitmap != null ) && ( ! mIsFreezze ) ) {

			mZoomView.setImage(mBitmap);
		}			
	}


	/**
	 * Passes the stream figures straight to the status view.
	 */
	public void setStatus(int channelNumber , int videoBPS , int audioBPS , 
			 			  int videoWidth , int videoHeight , int videoFPS) {
		
		mViewerControlView.setStatusView(videoBPS , audioBPS , videoWidth , videoHeight , videoFPS);		
	}

	
	/**
	 * Passes the mode text straight to the status view.
	 */
	public void setInceModeString(int channelNumber , String incenModeString) {
		
		mViewerControlView.setStausViewIncenMode(incenModeString);
	}
	
	

    /**
     * A single tap toggles the control overlay; INVISIBLE keeps its layout space, unlike GONE.
     */
    private void handleMessage_TOUCH_ACTION_SINGLE_TAP(Message msg) {
        
        if ( mViewerControlView.getVisibility() == View.VISIBLE ) {
            
        	mViewerControlView.setVisibility(View.INVISIBLE);
        }
        else {
        	
            mViewerControlView.setVisibility(View.VISIBLE);
        }    	
    }
    
    
    /**
     * Switches to centre scale first so the zoom applies in that mode. arg1 and arg2 are turned
     * into fractions of the view size: a tap at (300, 200) in a 600×400 view at zoom 1 calls
     * zoom(2.0, 0.5, 0.5); a second double tap, now above zoom 1, goes back to 1.0.
     */
    private void handleMessage_TOUCH_ACTION_DOUBLE_TAP(Message msg) {
        
        if ( ! mZoomView.IsCenterScaleMode() ) {

        	mZoomView.setCenterScaleMode();        	
        }
        
        
        if ( mZoomControl.getZoomState().getZoom() > 1 ) {
            

        	mZoomControl.zoom(
            		1.0f , (float)msg.arg1 / mZoomView.getWidth() , 
            		(float)msg.arg2 / mZoomView.getHeight());
        }
        else {
            

        	mZoomControl.zoom(
            		2.0f , (float)msg.arg1 / mZoomView.getWidth() , 
            		(float)msg.arg2 / mZoomView.getHeight());
        }   	
    }    
 
    
    /**
     * The no-argument Handler binds to the Looper of the thread that runs init, here the main
     * thread through onCreate, so the tap handling can touch views. Other message codes are
     * ignored.
     */
    private void createHandler() {
    	
    	
        mMessageHandler = new Handler() {
        	
        	public void handleMessage(Message msg) {
        		
        		super.handleMessage(msg);
        		

        		// 3000 / 3001: single / double tap reported by the pinch zoom listener
        		switch ( msg.what ) {
        		
        		case PinchZoomListener.MSG_SINGLE_TAP:

            		TiveLog.print("(handleMessage #) TOUCH_ACTION_SINGLE_TAP");        		
            		
        			handleMessage_TOUCH_ACTION_SINGLE_TAP(msg);
        			
        			break;
        			
        		case PinchZoomListener.MSG_DOUBLE_TAP:

            		TiveLog.print("(handleMessage #) TOUCH_ACTION_DOUBLE_TAP");        		
            		
        			handleMessage_TOUCH_ACTION_DOUBLE_TAP(msg);
        			
        			break;        			
        		}
        		
            }
        };
    }
    
    
    /**
     * Needs mContext, so it runs only after onCreate sets it. Login ID and password are null when
     * absent; the server addresses come from the branding singleton.
     */
    private void getLibArgumentForP2P() {
        
        final String TIVE_PREF_INCEN_STR_LOGIN_ID = "INCEN_STR_LOGIN_ID";
    	
        final String TIVE_PREF_INCEN_STR_LOGIN_PW = "INCEN_STR_LOGIN_PW";   
        
        final String TIVE_PREF_INCEN_INT_MODE = "INCEN_INT_MODE";
        
        SharedPreferences incenPref 
			= mContext.getSharedPreferences("prefTive", 
					                        Context.MODE_PRIVATE);  
        
    	mLoginIDString = incenPref.getString(TIVE_PREF_INCEN_STR_LOGIN_ID, null);
		mLoginPWString = incenPref.getString(TIVE_PREF_INCEN_STR_LOGIN_PW, null);		

		mIncenMode = incenPref.getInt(TIVE_PREF_INCEN_INT_MODE, 1);	
    	
		mRSIPString = TiveBranding.getInstance().GetIncenRSIP();
		
		mRSPortString = TiveBranding.getInstance().GetIncenRSPort();
		
		mMSIPString = TiveBranding.getInstance().GetIncenMSIP();
		
		mMSPortString = TiveBranding.getInstance().GetIncenMSPort(); 		
    }	
	
    
    /**
     * Called only after a successful load. Back, snap, screen, freeze and status are always shown;
     * speaker and mic only when the library reports audio or microphone support.
     */
    private void initControlButtonWithLib() {
    	


    	mViewerControlView.setVisibilityID(ID_BUTTON_BACK, View.VISIBLE);
    	mViewerControlView.setVisibilityID(ID_BUTTON_BOTTOM_SNAP, View.VISIBLE);
    	mViewerControlView.setVisibilityID(ID_BUTTON_BOTTOM_SCREEN, View.VISIBLE);

    	mViewerControlView.setVisibilityID(ID_BUTTON_TOP_FREEZE, View.VISIBLE);
    	mViewerControlView.setVisibilityID(ID_BUTTON_TOP_STATUS, View.VISIBLE);
    	
    	if ( mIncenLiveDevice.isAudioEnable() ) {
    		
    		mViewerControlView.setVisibilityID(ID_BUTTON_TOP_SPEAKER, View.VISIBLE);
    	}
    	
    	if ( mIncenLiveDevice.isMicEnable() ) {
    		
    		mViewerControlView.setVisibilityID(ID_BUTTON_BOTTOM_MIC, View.VISIBLE);
    	}    	
    }    
    
    
    /**
     * After a switch to centre or original mode, pan and zoom are reset and then zoomed to the
     * view centre. Integer halving happens before the float cast, so an odd width of 601 gives
     * 300/601, about 0.499, not 0.5.
     */
    private void setNextScaleMode() {
    	
        if ( mZoomView != null ) {
        	

        	mZoomView.setNextScaleMode();
        	
            if ( mZoomView.IsCenterScaleMode() || mZoomView.IsOriginalScaleMode() ) {
                

            	mZoomControl.getZoomState().setPanX(0.5f);
                
            	mZoomControl.getZoomState().setPanY(0.5f);
                
            	mZoomControl.getZoomState().setZoom(1f);
                
            	mZoomControl.getZoomState().notifyObservers();
                
            	mZoomControl.zoom(1.0f 
            			,  (float)(mZoomView.getWidth()/2 )/ mZoomView.getWidth(), 
            			(float)(mZoomView.getHeight()/2) / mZoomView.getHeight()
            			);
            }
        }    	
    }    
    

	/**
	 * Returns false when no frame has arrived, when the bytes fail to decode, or on an IO error;
	 * it works on a copy of the latest frame bytes.
	 */
	private boolean saveSnap() {
		

		boolean isResult = true;
		

        if ( mVideoData == null ) {
        	
        	return false;
        }
        
        byte[] bufStream = new byte[mVideoData.length];
        
        System.arraycopy(mVideoData, 0, bufStream, 0, mVideoData.length);		
		

        StringBuffer getStringFileName = new StringBuffer();
        
        StringBuffer getStringGalleryTime = new StringBuffer();
        
        // Fills the target file path into the first buffer and the gallery time text into the
        // second, from the current count.
        TiveUtil.getSnapShotFileName(mCountSnapSave , getStringFileName , getStringGalleryTime);
        
        
		Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);
		
		if ( bitmap == null ) {
			
			return false;
		}
		
	
		File file = new File(getStringFileName.toString());
		
		
		try {
		
			FileOutputStream fos = new FileOutputStream(file);
			try {
			
				// Re-encodes the decoded frame as JPEG at quality 70, whatever format the stream
				// delivered; close runs in finally even when compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70 , fos);
			
				fos.flush();
			} finally {
				fos.close();
			}
		} 
		catch (IOException e) {
			
			e.printStackTrace();
			
			return false;
		}
	
		
		// Reached only after the file is written, so both the count and the media scan flag record
		// successful saves only.
		mCountSnapSave++;
		
		mIsNewGallery = true;

	
		return isResult;
	}
    
}
