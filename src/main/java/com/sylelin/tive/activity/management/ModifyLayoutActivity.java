/*
 * Edits one stored multiview layout: its name, its layout type and which device sits in each
 * channel. Task 10 loads the layout record and its device group by the "_index" extra, and setData
 * fills the info and list views and builds mTiveGroupList. That map goes from channel number (as a
 * string) to device index, with -1 marking an empty channel. Channel clicks open
 * MultipleSelectDeviceActivity, whose result processSelectedDeviceInfo writes into the map, and
 * layout changes trim the map to the new channel count. Save checks the name and the map, then
 * task 12 writes name, type, channel count and map through DatabaseHandler and closes with
 * RESULT_CODE_UPDATE.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveLayoutInfoView;
import com.sylelin.tive.view.TiveLayoutListView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

public class ModifyLayoutActivity extends Activity
	implements OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener, OnTiveChangeLayoutListener
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	//-------------------------------------------------------------------------|
	// Dialog code
	private final int DIALOG_INVALID_INDEX = 1;
	/**
	 * Codes for showTiveDialog. OK on the invalid-index, missing-data and update-failed dialogs
	 * cancels and closes, OK on the empty-name dialog focuses the name field, and OK on the
	 * select-device dialog does nothing.
	 */
	private final int DIALOG_NOT_EXIST_DATA = 2;
	private final int DIALOG_EMPTY_NAME = 3;
	private final int DIALOG_SELECT_DEVICE = 4;
	private final int DIALOG_UPDATE_FAILED = 5;
	
	//-------------------------------------------------------------------------|
	// Data
	private Context mContext = null;
	
	//-------------------------------------------------------------------------|
	// Layout view
	private TiveNavigationBar mNavigationBar = null;
	
	/**
	 * Layout key from the "_index" extra, used to load the record and group and to address the
	 * update.
	 */
	private String mLayoutIndex = null;
	private TiveLayoutInfoView mInfoView = null;
	private TiveLayoutListView mListView = null;
	private TiveData mTiveData = null;
	/**
	 * Device group rows loaded with the layout; each row gives a channel "_position", a device
	 * "_index" and a "_name".
	 */
	private TiveDataSet mTiveDataSet = null;
	
	/**
	 * Created on first need; values below 0 mark empty channels, and task 12 saves the map as the
	 * layout's group.
	 */
	private TiveData mTiveGroupList = null; // whole data of device group.
	/**
	 * Layout choices: an entry's position in this array is the stored "_type", and each entry
	 * begins with its channel count.
	 */
	private String[] mLayoutArray = null; // Display array for layout
	
	// layout data
	private int mSelectedLayoutIndex = 0;
	/**
	 * Number of channels in the current layout. It is loaded from "_channels", recomputed on each
	 * layout change, and caps how many channels may hold devices.
	 */
	private int mDeviceCountInLayout = 0;
	/**
	 * Largest number of devices the selection screen may return; it is recomputed on each channel
	 * click before use.
	 */
	private int mMaxSelectChannel = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        boolean bValid = false;
        Intent intent = getIntent();
        if( intent != null )
        {
        	mLayoutIndex = intent.getStringExtra("_index");
        	// Tive.ERROR decides whether the index is usable; on failure no layout is set and only
        	// the dialog is shown.
        	if( !Tive.ERROR(mLayoutIndex) ) bValid = true;
        }
        if( bValid )
        {
	        setContentView(R.layout.modify_layout);
			mContext = this;
			
	    	// 1. Set a title bar.
	    	initLayout(); 
	        
	        // 2. Run a task to get device list.
	        TiveTask task = new TiveTask(10, mContext, ModifyLayoutActivity.this);
			// Task 10 loads and task 12 saves; both codes are plain numbers shared with
			// doInBackground and onCompleted.
			task.execute();
        }
        else
        {
        	mContext = this;
        	showTiveDialog(DIALOG_INVALID_INDEX);
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }

    private void initLayout()
    {
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);
		
		mInfoView = (TiveLayoutInfoView)findViewById(R.id.manage_multiview_info);
		mListView = (TiveLayoutListView)findViewById(R.id.manage_multiview_list);
	    // Brand index 2 gets its own layout list, while every other brand index uses
	    // multiview_list.
	    if( TiveBranding.getInstance().GetDistBrandIndex() == 2 )
	    {
	    	mLayoutArray = getResources().getStringArray(R.array.multiview_list_pwtDVR);
	    }
	    else
	    {
	    	mLayoutArray = getResources().getStringArray(R.array.multiview_list);
	    }
		mListView.setOnTiveClickListener(this);
		mInfoView.setOnTiveChangeLayoutListener(this);
    }
    
    private void setData()
    {
    	// Runs only after task 10 succeeded, which means both the layout record and the device
    	// group were found.
    	String layoutName = mTiveData.get("_name");
    	mSelectedLayoutIndex = mTiveData.getInt("_type");
    	mDeviceCountInLayout = mTiveData.getInt("_channels");
    	
    	mInfoView.setLayoutName(layoutName);
    	mInfoView.setLayoutArray(mLayoutArray, mSelectedLayoutIndex);
    	mListView.setDeviceCount(mDeviceCountInLayout);
    	
		if( mTiveDataSet != null )
		{
			if( mTiveGroupList == null )
			{
				mTiveGroupList = new TiveData();
			}

			int deviceCount = mTiveDataSet.getDataCount(); // several device count.
			for( int ii = 0; ii < deviceCount; ii++ )
			{
				TiveData tiveData = mTiveDataSet.getData(ii);
				String strPosition = tiveData.get("_position");
				String strName = tiveData.get("_name");
				String strIndex = tiveData.get("_index");
				
				// Loaded positions and indexes go straight into the map; an index below 0 is shown
				// in the list as an empty channel.
				mTiveGroupList.set(strPosition, strIndex);
				
				if( Tive.toInt(strIndex) < 0 )
				{
					mListView.setDeviceInfo(Tive.toInt(strPosition), strName, true);
				}
				else
				{
					mListView.setDeviceInfo(Tive.toInt(strPosition), strName, false);					
				}
			}
		}
    }
    
	private void showTiveDialog(int dialogCode)
	{
		TiveDialog dlg = new TiveDialog( mContext, dialogCode );
		dlg.setTitle( getResources().getString(R.string.dialog_title_normal) );
		dlg.setButton( TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok) );
		if( dialogCode == DIALOG_INVALID_INDEX )
		{
			dlg.setMessage( "Group Information is Incorrect." );
		}
		else if( dialogCode == DIALOG_NOT_EXIST_DATA )
		{
			dlg.setMessage( "Group Information Does Not Exist." );
		}		
		else if( dialogCode == DIALOG_EMPTY_NAME )
		{
			dlg.setMessage( getResources().getString(R.string.dialog_message_empty_group_name) );
		}
		else if( dialogCode == DIALOG_SELECT_DEVICE )
		{
			dlg.setMessage( "At Least One or More Devices Please Select." );
		}
		else if( dialogCode == DIALOG_UPDATE_FAILED )
		{
			dlg.setMessage( "Group Data Update Failed. Please Try One More." );
		}
		else
		{
			// An unknown code shows nothing.
			return;
		}
		dlg.setDialogListener(this);
		dlg.show(); 
	}

	@Override
	public boolean onDialogButtonClick(int dialogCode, int whichButton) 
	{
        switch( dialogCode ) 
        {
			case DIALOG_INVALID_INDEX:
			case DIALOG_NOT_EXIST_DATA:
			case DIALOG_UPDATE_FAILED:
				{
					setResult(TiveConstant.RESULT_CODE_CANCEL);
	        		finish();
				}
        		break;
			case DIALOG_EMPTY_NAME:
				if( mInfoView != null )
				{
					mInfoView.setFocusName();
				}
				break;
			case DIALOG_SELECT_DEVICE:
				break;
        }
		return false;
	}

	@Override
	public Integer doInBackground(int taskCode)
	{
        // Returns 0 when either the layout record or its device group is missing, which
        // onCompleted turns into the missing-data dialog; otherwise 1.
        if( taskCode == 10 )
        {
        	mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
        	if( mTiveData != null )
        	{
        	    mTiveDataSet = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);		
        	    if( mTiveDataSet == null )
        	    {
        	    	return 0;
        	    }
        	}
        	else
        	{
        		return 0;
        	}
        }
        else if( taskCode == 12 )
        {
        	mTiveData.get("_name");
        	mTiveData.getInt("_type");
        	
        	// The edited name, the selected type and the channel count overwrite the loaded record
        	// before the update, which also receives the channel-to-device map.
        	mTiveData.set( "_name", mInfoView.getLayoutName() );
        	mTiveData.set( "_type", mSelectedLayoutIndex );
        	mTiveData.set( "_channels", mDeviceCountInLayout );
        	
        	boolean bResult = DatabaseHandler.getInstance().updateLayoutInfo(mContext, mTiveData, mLayoutIndex, mTiveGroupList);
        	if( !bResult )
        	{
        		return 0;
        	}
        }
        return 1;
    }

    /*
     * Called when a task finishes: shows the loaded layout or closes after a successful update.
     */
    @Override
    public void onCompleted(int taskCode, Integer result) {
    	if( taskCode == 10 )
    	{
    		if( Tive.SUCCEEDED(result) )
    		{
    			setData();
    		}
    		else
    		{
    			// Its OK button cancels and closes, since there is nothing to edit.
    			showTiveDialog(DIALOG_NOT_EXIST_DATA);
    		}
    	}
    	else if( taskCode == 12 )
    	{
    		if( Tive.SUCCEEDED(result) )
    		{
    			setResult(TiveConstant.RESULT_CODE_UPDATE);
    			finish();
    		}
    		else
    		{
    			// OK on this dialog closes the screen with RESULT_CODE_CANCEL, dropping the edits.
    			showTiveDialog(DIALOG_UPDATE_FAILED);
    		}
    	}
    }

    @Override
	public boolean onNaviButtonClick(int buttonId)
    {
    	// Back returns RESULT_CODE_CANCEL without saving.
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
     * Delete button click clears the device of a channel.
     * Any other item click opens the device selection screen for that channel.
     */
    @Override
    public boolean onTiveClick(int compId, int position)
    {
    	boolean bResult = false;
    	
		// Every component id of 0 or more is handled and reported as consumed; a negative id
		// returns false.
		if( compId >= 0 )
    	{
			bResult = true;
			if( compId == R.id.multiview_btn_device_delete )
			{
				TiveLog.print("[ModifyLayoutActivity] (onTiveClick) DELETE Button click, Index = "+position);
				// For the delete button, position is the channel; -1 means no channel and is
				// ignored.
				int channelOseq = position;
				int currrent_camera_id = -1;
				String currrent_camera_name = "Choose device.";
				if( channelOseq != -1 )
				{
					if( mTiveGroupList == null )
					{
						mTiveGroupList = new TiveData();
					}
					TiveLog.print("[ModifyLayoutActivity] (onTiveClick) channelId="+channelOseq+", deviceId="+currrent_camera_id);
		        	// -1 marks the channel empty in the map, and the list then shows the "Choose
		        	// device." prompt for it.
		        	mTiveGroupList.set(Integer.toString(channelOseq),currrent_camera_id);
					mListView.setDeviceInfo(channelOseq, currrent_camera_name, true);
				}
			}
			else
			{
				// For any other id, the id itself is the channel number.
				int channelOseq = compId; // Button Click to add device.
				
				// Camera count to select up to the maximum value.
				if( mTiveGroupList != null ) // If group data exists.
				{
					int group_device_count = mTiveGroupList.getValidDataCount(); // Whole valid device count in this point.
					// Free channels are the layout's channel count minus the filled ones, clamped
					// at 0, plus one when the clicked channel is filled, because its device can be
					// replaced. Example: 4 channels with 3 filled, clicking a filled one, gives 4
					// - 3 + 1 = 2.
					int tempMaxChannel = mDeviceCountInLayout - group_device_count;
					
					if( tempMaxChannel >= 0 )
					{
						mMaxSelectChannel = tempMaxChannel;
					}
					else
					{
						mMaxSelectChannel = 0;
					}
					
					int group_per_channel = mTiveGroupList.getInt(Integer.toString(channelOseq));
					if( group_per_channel >= 0 )
					{
						mMaxSelectChannel += 1;
					}
				}
				else
				{
					// With no map yet, every channel is free.
					mMaxSelectChannel = mDeviceCountInLayout;
				}
				
				Intent intent = new Intent(mContext, MultipleSelectDeviceActivity.class);
				intent.putExtra("channelKey", channelOseq);
				intent.putExtra("maxSelectChannelKey", mMaxSelectChannel);
            	// The selection comes back in onActivityResult.
            	startActivityForResult(intent, TiveConstant.REQUEST_MANAGE_LAYOUT); // ModifyLayoutActivity.onActivityResult
			}
    	}
    	return bResult;
    }

    /*
     * Get select device info and put the info in TiveData. 
     * 
     * A received Data
     * - Multi device count
     * - Multi device id (total)
     * - Multi device name (total)
     * 
     */
	private boolean processSelectedDeviceInfo(Intent intent)
	{
		// A missing channel or device count, meaning the -1 default, rejects the result without
		// any change.
		int channelId = intent.getIntExtra("channelKey", -1);
		intent.getIntExtra("_index", -1);
		intent.getStringExtra("_name");
		
		if( channelId == -1 )
			return false;
		
		int deviceCount = intent.getIntExtra("multiDeviceCountKey", -1);
		if( deviceCount == -1 )
			return false;
			
		String strDeviceId = intent.getStringExtra("multiDeviceIdKey");
		
		// Ids and names arrive as ':'-joined lists whose positions pair up, so the nth id goes
		// with the nth name.
		String[] arrDeviceId = strDeviceId.split(":");
		
		String strDeviceName = intent.getStringExtra("multiDeviceNameKey");
		
		String[] arrDeviceName = strDeviceName.split(":");

    	if( mTiveGroupList == null )
		{
    		mTiveGroupList = new TiveData();
		}
		
		switch(deviceCount)
		{
			// A single device always goes into the clicked channel, replacing whatever was there.
			case 1:
				{
					mTiveGroupList.set(Integer.toString(channelId), new Integer(arrDeviceId[0]).intValue() );
					mListView.setDeviceInfo(channelId, arrDeviceName[0], false);
				}
				break;
			default:
				// When the clicked channel is empty, the first selection is not placed there but
				// in the lowest empty channel, like the rest. Example: with channels 1 and 3
				// empty, clicking 3 and picking two devices fills channel 1, then channel 3.
				int startIndex = 0;
				// When the clicked channel already holds a device, the first selection replaces it.
				if( mTiveGroupList.getInt(Integer.toString(channelId)) >= 0 )
				{
					mTiveGroupList.set(Integer.toString(channelId), new Integer(arrDeviceId[0]).intValue() );
					mListView.setDeviceInfo(channelId, arrDeviceName[0], false);
					startIndex = 1;
				}
				for( int ii=startIndex; ii<deviceCount; ii++ )
				{
					if( mDeviceCountInLayout < mTiveGroupList.getValidDataCount() )
					{
						TiveLog.print("(processSelectedDeviceInfo) Surprize !!");
					}
					// Adding stops once the valid count reaches the layout's channel count; any
					// leftover selections are dropped.
					if( mDeviceCountInLayout == mTiveGroupList.getValidDataCount() )
					{
						TiveLog.print("(processSelectedDeviceInfo) Add end !!");
						break; // device group max count limited.
					}
					// Each remaining device goes into the lowest channel whose value is -1.
					for( int jj=0; jj<mDeviceCountInLayout; jj++ )
					{
						int group_per_channel = mTiveGroupList.getInt(Integer.toString(jj));
						if( group_per_channel == -1 )
						{
							mTiveGroupList.set(Integer.toString(jj), new Integer(arrDeviceId[ii]).intValue() );
							mListView.setDeviceInfo( jj, arrDeviceName[ii], false );
							break;
						}
					}
				}
				break;
		}
		return true;
	}
	
	/*
	 * Handles the result of the device selection screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Other request codes, and any result other than RESULT_CODE_SELECT_CAMERA such as backing
		// out, leave the map unchanged.
		if( requestCode == TiveConstant.REQUEST_MANAGE_LAYOUT )
		{
			switch(resultCode)
			{
			case TiveConstant.RESULT_CODE_SELECT_CAMERA:
				{
					TiveLog.print("[ModifyLayoutActivity] (onActivityResult) RESULT_CODE_SELECT_CAMERA");
					if( !processSelectedDeviceInfo(intent) )
					{
						TiveLog.print("[ModifyLayoutActivity] (onActivityResult) processSelectedDeviceInfo failed");
					}
				}
				break;
			}
		}
	} 
    
	/**
	 * TiveChangeLayoutListener interface  --------------------------------------------------------
	 */
	@Override
	public void onChangeLayout(int layoutIndex)
	{
		// The index is kept for task 12, which saves it as "_type".
		mSelectedLayoutIndex = layoutIndex;
		mInfoView.changeLayout(mSelectedLayoutIndex);
		// Set the channel count number by spinner selected item.
		if( mLayoutArray != null )
		{
			// The channel count is the entry's first word, so "9 (3x3)" gives 9.
			String layoutEntry = mLayoutArray[mSelectedLayoutIndex];
			layoutEntry = layoutEntry.split(" ")[0]; // Ex) 9 (3x3)
			mDeviceCountInLayout = Tive.toInt(layoutEntry);
		}
		// Shrinking the layout marks channels beyond the new count as empty.
		if( mTiveGroupList != null )
		{
			for( Object key : mTiveGroupList.getKeySet() )
			{
				if( Tive.toInt(key.toString()) >= mDeviceCountInLayout )
				{
					mTiveGroupList.set(key.toString(), -1);
					mListView.setDeviceInfo(Tive.toInt(key.toString()), "Choose device.", true);
				}
			}
		}
		// Example: going from 9 to 4 channels sets any stored keys "4" to "8" to -1 before the
		// list shrinks.
		mListView.setDeviceCount(mDeviceCountInLayout);
	}
	/**
	 * --------------------------------------------------------TiveChangeLayoutListener interface //
	 */
    
	public void save()
	{
		// An empty name shows a dialog whose OK puts focus on the name field; nothing is saved.
		boolean emptyName = mInfoView.isEmptyName();
		if( emptyName )
		{
			showTiveDialog(DIALOG_EMPTY_NAME);
		}
		else 
		{
			if( mTiveGroupList != null && mTiveGroupList.getKeySet().length >= 1 ) // Only when at least one camera is selected.
			{
				// isValidData decides whether the map holds a usable device; without one, or with
				// no keys at all, the select-device dialog is shown and nothing is saved.
				if( mTiveGroupList.isValidData() )
				{
					TiveTask task = new TiveTask(12, mContext, ModifyLayoutActivity.this);
					// The task's result either closes the screen with RESULT_CODE_UPDATE or shows
					// the update-failed dialog.
					task.execute();
				}
				else
				{
					showTiveDialog(DIALOG_SELECT_DEVICE);
				}
			}
			else
			{
				showTiveDialog(DIALOG_SELECT_DEVICE);
			}
		}
	}
}
