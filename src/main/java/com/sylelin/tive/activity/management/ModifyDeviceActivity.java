/*
 * Edits one stored camera record. The "_index" extra from the launching intent names the record, a
 * TiveTask with TASK_SELECT loads it through DatabaseHandler, and onCompleted fills the info and
 * option views from it. The Save button gathers the views into a fresh TiveData via getValidData
 * and runs TASK_UPDATE: success returns RESULT_CODE_UPDATE and closes, failure shows a dialog and
 * keeps the edits on screen. Check-box clicks and spinner events keep the option view in line with
 * the info view, and the function view checks the connection or sends the current edits.
 * doInBackground and onCompleted share mTiveData, mSaveData and mDeviceIndex, so initLayout must
 * run before the load task starts.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

/**
 * The activity is the listener for its own dialogs, tasks, navigation bar and views, so every
 * callback below arrives on this one object.
 */
public class ModifyDeviceActivity extends Activity implements OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener, OnTiveEventListener, OnTiveFuncListener {
	///////////////////////////////////////////////////////////////////////////////////////////////
	//-----------------------------------------------------------------------------|
	// Initial device data.
	private Context mContext;
	/**
	 * Key of the record being edited, taken from the "_index" extra; it is non-blank once the load
	 * task runs, and each update record carries it again as "_index".
	 */
	private String mDeviceIndex;
	/**
	 * Holds the loaded record first and later the edited record. getValidData makes a new object
	 * each time; mSaveData keeps the one a running update reads.
	 */
	private TiveData mTiveData;
	private TiveData mSaveData;
	
	//-----------------------------------------------------------------------------|
	// Spinner selection events
	private final int SPINNER_BRAND = 1;
	/**
	 * Spinner event codes. None of them is read in this class; onTiveEvent compares against
	 * TiveConstant.EVENT_CHANGE_SPINNER.
	 */
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;

	//-----------------------------------------------------------------------------|
	// Dialog code
	private final int DIALOG_INVALID_INDEX = 0;
	/**
	 * Dialog codes passed to TiveDialog; only DIALOG_INVALID_INDEX gets this activity as its
	 * listener, so only it reaches onDialogButtonClick.
	 */
	private final int DIALOG_UPDATE_FAILED = 1;
	
	//-----------------------------------------------------------------------------|
	// Task code.
	private final int TASK_SELECT = 0;
	/**
	 * Task codes handed to TiveTask and given back to doInBackground and onCompleted to pick the
	 * branch.
	 */
	private final int TASK_UPDATE = 1;
	
	//-----------------------------------------------------------------------------|
	// Layout view
	private TiveDeviceInfoView mInfoView = null;
	private TiveDeviceOptionView mOptionView = null;
	private TiveDeviceFuncView mFuncView = null;
	
	//-----------------------------------------------------------------------------|
	// Navigation bar
	private TiveNavigationBar mNavigationBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set even when the index turns out invalid, but initLayout then never runs,
		// so the view fields stay null on that path.
		setContentView(R.layout.modify_camera);
		// The task and the dialogs, the invalid-index one too, use mContext.
		mContext = this;

		///////////////////////////////////////////////////////////////////////////////////////////
		//-------------------------------------------------------------------------|
		// check device index
		boolean bValid = false;
		Intent intent = getIntent();
		if( intent != null )
		{
			mDeviceIndex = intent.getStringExtra("_index");
			if( mDeviceIndex != null && !mDeviceIndex.trim().equals("") )
			{
				bValid = true;
			}
		}
		// A missing extra, or a null or whitespace-only index such as "  ", leads here; the
		// dialog's OK button finishes the activity.
		if( !bValid ) {
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
		else
		{
	    	// 1. Set a title bar.
	    	initLayout(); 
	    	
	        // 2. Run a task to get device data.
	        TiveTask task = new TiveTask(TASK_SELECT, mContext, ModifyDeviceActivity.this);
	    	// The views must exist before this runs, because onCompleted writes the loaded record
	    	// into them.
	    	task.execute();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
    }
    
    /**
     * Initialize layout
     */
    private void initLayout()
    {
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		// Button ids 1 and 2 are the ones onNaviButtonClick checks for cancel and save.
		mNavigationBar.setButton(1, R.string.btn_back, 0); // cancel
		mNavigationBar.setButton(2, R.string.btn_save, 0); // save
		mNavigationBar.setClickListener(this);
		
		mInfoView = (TiveDeviceInfoView)findViewById(R.id.manage_device_info_view);
		mOptionView = (TiveDeviceOptionView)findViewById(R.id.manage_device_option_view);
		mFuncView = (TiveDeviceFuncView)findViewById(R.id.manage_device_function_view);
		
		// Only the info view raises events, which are the spinner changes onTiveEvent handles;
		// clicks from all three views go to onTiveClick.
		mInfoView.setOnTiveEventListener(this);
		mInfoView.setOnTiveClickListener(this);
		mOptionView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);
    }
    
	/**
	 *  get device data from each view to create device.
	 * 
	 * @return TiveData
	 */
	public TiveData getValidData()
	{
		// Returns null when the views are not set up or isValidEditText rejects the input;
		// otherwise returns a new record built from both views, also kept in mTiveData.
		TiveData tiveData = null;
		if( mInfoView != null )
		{
			// With DDVRLS checked, the info view is given the option view's user id and password
			// before its fields are validated.
			if( mInfoView.getDDVRLS() )
			{
				mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());	// Add userid, userpw
			}
			mInfoView.getDDNS();
			
			boolean bValid = mInfoView.isValidEditText();
			
			if( bValid )
			{
				// Recreated, so keys from the loaded record that are not rewritten below do not
				// carry into the update.
				mTiveData = new TiveData();
				
				mTiveData.set("_index"		, mDeviceIndex);
				mTiveData.set("_brand"		, mInfoView.getBrand());
				mTiveData.set("_model_type"	, mInfoView.getModelType());
				mTiveData.set("_model"		, mInfoView.getModel());				
				mTiveData.set("_media"		, mInfoView.getMedia());
				mTiveData.set("_name"		, mInfoView.getName());
				mTiveData.set("_url"		, mInfoView.getUrl());
				mTiveData.set("_port"		, mInfoView.getPort());
				mTiveData.set("_userid"		, mOptionView.getUserId());
				mTiveData.set("_userpw"		, mOptionView.getUserPw());			
				mTiveData.set("_fps"		, mOptionView.getFps());
				mTiveData.set("_channel"	, mOptionView.getChannel()); 
				mTiveData.set("_video_path"	, mOptionView.getVideoPath());
				mTiveData.set("_image_path"	, mOptionView.getImagePath());
				// The web port is stored under "_extra_text"; onCompleted reads it back from that
				// key into setInfo.
				mTiveData.set("_extra_text"	, mInfoView.getWebPort());
				
				mTiveData.print();
				tiveData = mTiveData;
			}
		}
		
		return tiveData;
	}
	
	private void save()
	{
		TiveLog.print("[ModifyDeviceActivity] (save) ");
		// A null result means the input failed validation, so no update task starts.
		mTiveData = getValidData();
		if(mTiveData != null)
		{
			// The update task reads mSaveData, not mTiveData, which a later getValidData call such
			// as a connection check would replace.
			mSaveData = mTiveData;
	        TiveTask task = new TiveTask(TASK_UPDATE, mContext, ModifyDeviceActivity.this);
	        task.execute();
		}
	}

	private void showTiveDialog(int dialogCode)
	{
		TiveDialog dlg = new TiveDialog( mContext, dialogCode );
		dlg.setTitle( getResources().getString(R.string.dialog_title_normal) );
		if( dialogCode == DIALOG_INVALID_INDEX )
		{
			dlg.setMessage( getResources().getString(R.string.dialog_message_invalid_index) );
			dlg.setButton( TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok) );
			dlg.setDialogListener(this); 
			dlg.show(); 
		}
		else if( dialogCode == DIALOG_UPDATE_FAILED )
		{
			dlg.setMessage( getResources().getString(R.string.dialog_message_failed_saving) );
			dlg.setButton( TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok) );
			// No listener is set, so pressing OK leaves the edit screen open for another try.
			dlg.show();
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogCode, int whichButton) 
	{
        // Other dialog codes do nothing and return false.
        switch( dialogCode ) 
        {
        	case DIALOG_INVALID_INDEX:
        		finish();
        		break;
        }
		return false;
	}

	@Override
	public Integer doInBackground(int taskCode)
	{
        if( taskCode == TASK_SELECT )
        {
        	// Replaces mTiveData with the stored record; the result stays null, and onCompleted
        	// does not check it for this task.
        	mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
        }
        else if( taskCode == TASK_UPDATE )
        {
        	// A refused update (e.g. the address of another stored camera) keeps the screen open.
        	return Tive.SUCCEEDED(DatabaseHandler.getInstance().updateDeviceInfo(mContext, mSaveData));
        }
        return null;
    }

    @Override
    public void onCompleted(int taskCode, Integer result) {
    	if( taskCode == TASK_SELECT )
    	{
          	// Initialize & set a device information. 
    		int brandIndex = Tive.toInt(mTiveData.get("_brand"));
    		int typeIndex = Tive.toInt(mTiveData.get("_model_type"));
    		int modelIndex = Tive.toInt(mTiveData.get("_model"));
    		int mediaIndex = Tive.toInt(mTiveData.get("_media"));
    		mInfoView.initWithSet(brandIndex, typeIndex, modelIndex, mediaIndex);
    		mInfoView.setInfo( mTiveData.get("_name"), mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_extra_text"), mTiveData.getInt("_fps"), mTiveData.getInt("_fps"));
    		mOptionView.initWithSet(mTiveData, false, mInfoView.getDDVRLS());
    	}
    	else if( taskCode == TASK_UPDATE )
    	{
    		if( Tive.SUCCEEDED(result) )
    		{
    			// Tells the caller that the record changed.
    			setResult(TiveConstant.RESULT_CODE_UPDATE);
    			finish();
    		}
    		else
    		{
    			showTiveDialog(DIALOG_UPDATE_FAILED);
    		}
    	}
    }
    
    @Override
	public boolean onNaviButtonClick(int buttonId)
    {
    	// Button 1 is back: RESULT_CODE_CANCEL is returned without saving.
    	if( buttonId == 1 )
    	{
    		setResult(TiveConstant.RESULT_CODE_CANCEL);
    		finish();
    	}
    	else if( buttonId == 2 )
    	{
    		save();
    	}
		return false;
    }
    
    /**
     * OnTiveClickListener.onTiveClick
     */
    @Override
    public boolean onTiveClick(int compId, int position)
    {
    	boolean bResult = false;
    	
		switch(compId)
    	{
    		// Checking DDVRLS sets the fps field to TiveConstant.DDVRLS_CHECK_NUMBER, and
    		// unchecking puts back the default fps text; the check state is passed along with it.
    		case R.id.device_info_checkbox_ddvrls:
    			{
	    			TiveLog.print("[ModifyDeviceActivity] (onTiveClick) bDDVRLS=" + mInfoView.getDDVRLS());
	    			if( mInfoView.getDDVRLS() == true )
	    			{
	    				mOptionView.setFpsText(Integer.toString(TiveConstant.DDVRLS_CHECK_NUMBER), mInfoView.getDDVRLS());
	    			}
	    			else
	    			{
	    				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDVRLS());
	    			}
    			}
    			break;
    		case R.id.device_info_checkbox_ddns:
    			// DDNS follows the same scheme, using the fixed value 999 in place of the DDVRLS
    			// number.
    			if( mInfoView.getDDNS() )
    			{
    				mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDNS());
    			}
    			else
    			{
    				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDNS());
    			}
    			break;
    		case R.id.device_function_btn_check:
    			if( mFuncView != null )
    			{
    				// The current edits, or null if they fail validation, are passed on; this
    				// activity is the listener, and its onCompletedChecking does nothing.
    				mFuncView.checkConnection(mContext, getValidData(), this);
    				bResult = true;
    			}
    			break;
    		case R.id.device_function_btn_sendlink:
    			if( mFuncView != null )
    			{
    				mFuncView.sendData(this, getValidData());
    				bResult = true;
    			}
    			break;
    		default:
    			bResult = false;
    			break;
    	}
    	// True only for the two function buttons, and only when the function view exists.
    	return bResult;
    }

    /**
     * OnTiveEventListener.onTiveEvent
     */
	@Override
	public void onTiveEvent(int eventCode)
	{
		if( eventCode == TiveConstant.EVENT_CHANGE_SPINNER )
		{
			TiveLog.print("[MDA] (onTiveEvent #) event == TiveConstant.EVENT_CHANGE_SPINNER");
			// A brand, model type, model or media change resets the option view for the new
			// selection, passing false as onCompleted does to initWithSet.
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false, mInfoView.getDDVRLS());
		}
	}

	/**
	 * The result of a connection check is not acted on.
	 */
	@Override
	public void onCompletedChecking(int resultCode)
	{
	}
}
