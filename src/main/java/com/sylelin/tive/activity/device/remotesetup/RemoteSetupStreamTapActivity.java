/*
 * Shows one stream's setup list for a remote device inside a parent tab group and sends edited
 * values to the device through the native RTSP layer. Each lifecycle step runs as a TiveTask whose
 * index (loading, restart, suspend, release or save) picks a branch in doInBackground and then in
 * onCompleted. Loading reads the tab index and device index from the intent and fetches the device
 * row from the database; onCompleted then builds the view and sets mIsLoadingCompleted. Pause and
 * resume tear the list down and rebuild it, guarded by mIsLoadingCompleted and mIsSuspended, and
 * save() reads nine list values for the native call.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveViewLayoutStreamSetupList;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class RemoteSetupStreamTapActivity  extends Activity implements OnTiveTaskListener {

	/**
	 * Connection and identity values copied from the device row by loadDeviceInfo.
	 */
	private String mUrl;
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;
	private String mSubURI;
	
	/**
	 * Task ids given to TiveTask and compared in doInBackground and onCompleted, so each must be
	 * distinct.
	 */
	private final int TASK_LOADING 		= 1;
	private final int TASK_RELEASE 		= 2;
	private final int TASK_SUSPEND 		= 3;
	private final int TASK_RESTART 		= 4;
    private final int TASK_SAVE         = 5;
	
	/**
	 * Set by startReleaseTask so that a second release request is ignored.
	 */
	private boolean mIsWorking 				= false;	
	/**
	 * True only between a suspend that starts after loading and the next onResume, which keeps the
	 * first onResume after onCreate from starting a restart.
	 */
	private boolean mIsSuspended			= false;
	private boolean mIsLoadingCompleted 	= false;
	
	public  Context						mContext		 			= null;
	/**
	 * Stream number of this tab, from the tap_index extra (0 if absent); it is passed to the list
	 * and to the native save call.
	 */
	private int							mNumStream		 			= 0;
	private String 						mDeviceIndex 	 			= null;
	private TiveViewLayoutStreamSetupList mViewLayoutStreamSetupList = null;
	
	private TiveData mTiveData = null;

	/**
	 * Defaults used until loadDeviceInfo overwrites them; mIndex is reset to 0 there and sent as
	 * the first argument of SetSetupStream.
	 */
	private int  	mIndex 		= 0;
	private int  	mBrand 		= 1;
	private int  	mModelType 	= 1;
	private int  	mModel 		= 0;
	private int  	mMedia 		= 1;
	private int  	mFPS 		= 1;
	private int  	mDeviceChannel 		= 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("Activity::onCreate:" + mNumStream );
		
		mContext = this;
		
		// No layout is set here; it is built in onCompleted once the loading task has read the
		// device.
		startLoadingTask();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		TiveLog.print("Activity::onResume" + mNumStream );
		
		// Does nothing unless an earlier onPause suspended the view.
		startRestartTask();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		TiveLog.print("Activity::onPause:" + mNumStream );
		
		
		startSuspendTask();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		TiveLog.print("Activity::onDestroy:" + mNumStream );
		
		
	}
	/*********************************************************************************
	 * startLoadingTask
	 *********************************************************************************/

	private void startLoadingTask() {
		
		TiveLog.print("Activity::startLoadingTask:" + mNumStream );
		
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();				
	}

	/*********************************************************************************
	 * startRestartTask	 *********************************************************************************/

	private void startRestartTask() {
		
		TiveLog.print("Activity::startRestartTask");
		
		// The flag is cleared before the task starts, so a second onResume cannot queue another
		// restart.
		if ( mIsSuspended ) {

			mIsSuspended = false;

			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
			task.execute();	
		}				
	}
	
	private void startReleaseTask() {
		
		TiveLog.print("Activity::startReleaseTask:" + mNumStream);
		

		if ( !mIsWorking )
		{			
	        mIsWorking = true;                                      
			
			// Without a loaded view there is nothing to release, so the activity finishes at once;
			// otherwise finish runs in onCompleted after TASK_RELEASE.
			if ( mIsLoadingCompleted )
			{
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();	
			}
			else
			{
				finish();
			}
	        
	        mIsLoadingCompleted = false;
		}		
		
	}
	
	private void startSuspendTask() {
		
		TiveLog.print("Activity:: startSuspendTask" );
		
		// Before loading completes this is a no-op: mIsSuspended stays false, so the next onResume
		// starts no restart.
		if ( mIsLoadingCompleted )
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
			task.execute();	
			
	        mIsSuspended = true;
		}		
		
	}
	
	
	private void startSaveTask() {
        
        TiveLog.print("Activity:: startSaveTask");
        
        TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
        task.execute(); 
    }
	

	/*********************************************************************************
	initLayout	 							
	 *********************************************************************************/

	private void initLayout(){
		
		// Also runs on restart, where setContentView replaces the view released during suspend
		// with a fresh list.
		setContentView(R.layout.tive_remote_setup_stream_tap);
		
		mViewLayoutStreamSetupList 	= (TiveViewLayoutStreamSetupList)findViewById(R.id.tive_view_layout_stream_setup_list);
		
		// The list receives the device index, the stream number and the device row loaded in the
		// background.
		mViewLayoutStreamSetupList.init(mDeviceIndex, mNumStream, mTiveData);
			
	}
	
	
	/*********************************************************************************
	loadDeviceInfo	 							
	 *********************************************************************************/

	private boolean loadDeviceInfo()
	{
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		
		// When no row is found, the fields keep their defaults and false is returned.
		if ( mTiveData == null ) {
			
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			
			return false;
		}

		//-- Init Info

		mIndex 				= 0;
		mUrl				= mTiveData.get("_url"		);
		mPort				= mTiveData.get("_port"	);
		mId					= mTiveData.get("_userid"	);
		mPw				= mTiveData.get("_userpw"	);
		
		mName				= mTiveData.get("_name");
		
		mBrand 			= mTiveData.getInt("_brand");
		mModelType 		= mTiveData.getInt("_model_type");
		mModel 			= mTiveData.getInt("_model");
		mMedia 		    = mTiveData.getInt("_media");
		mFPS 			= mTiveData.getInt("_fps");
		mDeviceChannel 	= mTiveData.getInt("_channel");
		
		mSubURI				= mTiveData.get("_video_path" );
		
		return true;
	}
	
	/*********************************************************************************
	 * Events
	 *********************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean onKeyDown = false;
		
		if ( keyCode == KeyEvent.KEYCODE_BACK )  { 

			((RemoteSetupStreamActivity)getParent()).setRelease();

			onKeyDown = true;
		}
		else {
			onKeyDown = super.onKeyDown(keyCode, event);			
		}
			
		return onKeyDown;
	}
	
	/*********************************************************************************
	 * OnTiveTaskListener 	
	 *********************************************************************************/

   
	@Override
	public Integer doInBackground(int taskIndex) {

		if ( taskIndex == TASK_LOADING ) {

			boolean isValid = true;

	        //-- Load Camera Info

	        Intent intent = getIntent();

	        mNumStream 	 = intent.getIntExtra("tap_index", 0 );
	        mDeviceIndex = intent.getStringExtra("_index");

	        // Without a device index the database lookup is skipped and mTiveData stays null.
	        if ( mDeviceIndex == null ) { isValid = false; }

	        TiveLog.print("[TiveRemoteSetupStreamActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);

	        //-- Init Info

        	if ( isValid ) {

        		loadDeviceInfo();
			}
		}
		else if ( taskIndex == TASK_RESTART ) {


		}
		else if ( taskIndex == TASK_RELEASE ) {


		}
		else if ( taskIndex == TASK_SUSPEND ) {


		}
		else if( taskIndex == TASK_SAVE ) {
		    
            // List positions 0 to 8 map in order to codec, profile, resolution, bitrate control,
            // bitrate, quality, fps, GOP structure and GOP size.
            int re = 0;
            
            //-- Get setup value
            
            int in_codecIndex 		= mViewLayoutStreamSetupList.getSetupValue(0);
            int in_profileIndex     = mViewLayoutStreamSetupList.getSetupValue(1);
            int in_resIndex 		= mViewLayoutStreamSetupList.getSetupValue(2);
            int in_bitCtrlIndex     = mViewLayoutStreamSetupList.getSetupValue(3);
            int in_bitIndex 		= mViewLayoutStreamSetupList.getSetupValue(4);
            int in_qualityIndex     = mViewLayoutStreamSetupList.getSetupValue(5);
            int in_fpsIndex 		= mViewLayoutStreamSetupList.getSetupValue(6);
            int in_gopStructIndex   = mViewLayoutStreamSetupList.getSetupValue(7);
            int in_gopSizeIndex 	= mViewLayoutStreamSetupList.getSetupValue(8);
            
            
            TiveLog.print("in_codecIndex \t\t" + in_codecIndex	 );
            TiveLog.print("in_profileIndex\t\t" + in_profileIndex );
            TiveLog.print("in_resIndex\t\t\t" + in_resIndex	 );
            TiveLog.print("in_bitCtrlIndex\t\t" + in_bitCtrlIndex );
            TiveLog.print("in_bitIndex\t\t\t" 	+ in_bitIndex	);
            TiveLog.print("in_qualityIndex\t\t" + in_qualityIndex );
            TiveLog.print("in_fpsIndex\t\t\t" 	+ in_fpsIndex	);
            TiveLog.print("in_gopStructIndex\t" + in_gopStructIndex );
            TiveLog.print("in_gopSizeIndex\t\t" + in_gopSizeIndex );
            
            
            // The native result becomes the task result, and onCompleted treats 1 as success.
            re = jniRTSP.getInstance().SetSetupStream(mIndex, mBrand, mModelType, mModel, mMedia, mNumStream,
                                                      in_codecIndex, in_profileIndex, in_resIndex,
                                                      in_bitCtrlIndex, in_bitIndex, in_qualityIndex,
                                                      in_fpsIndex, in_gopStructIndex, in_gopSizeIndex);
            
            
            return re;
		}
		// Tasks other than save return null; onCompleted reads Result only for save.
		return null;
	}

   
	@Override
	public void onCompleted(int taskIndex, Integer Result) {

		if ( taskIndex == TASK_LOADING ) {

			initLayout();

			TiveUtil.hideLoadingDialog();

			// Set last, so suspend and release act only once the view exists.
			mIsLoadingCompleted = true;
		}
		else if ( taskIndex == TASK_RESTART ) {

			initLayout();

			TiveUtil.hideLoadingDialog();
		}
		else if ( taskIndex == TASK_RELEASE ) {

			finish();
		}
		else if ( taskIndex == TASK_SUSPEND ) {

			// The list is hidden and released here, and onResume rebuilds it through TASK_RESTART.
			mViewLayoutStreamSetupList.setVisibility(View.INVISIBLE);
			mViewLayoutStreamSetupList.release();
		}
		else if ( taskIndex == TASK_SAVE ) {

            
            // Any result but 1, for example 0 or -1, shows the failure toast.
            if( 1 == Result.intValue() )
                Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_pass), 
                        Toast.LENGTH_SHORT).show();
            else 
                Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_fail),
                        Toast.LENGTH_SHORT).show();

		}
	}

	
	
    /*********************************************************************************
     * UI Event 
    *********************************************************************************/

   public void save() {
       
       // Public entry point for saving; it runs the save task, whose result picks the toast.
       TiveLog.print("SAVE ::::: Activity: " +mNumStream);
       
       startSaveTask();
   }
}
