/*
 * Shows the device list of the signed-in account and sends the user from it to per-device and
 * account screens. onCreate reads the credentials, mode and server addresses, builds the layout
 * and the popup items, then starts a loading task. Each task id passes through doInBackground,
 * which fetches or removes devices through jniRTSP and returns a dialog id, then through
 * onCompleted, which treats the OK id as success and otherwise shows that dialog. The fetched list
 * is held in mDeviceListInfo, which the fetch writes and the adapter refresh reads. Tapping a row
 * builds a popup whose items depend on the login mode and the row's connect flag. Leaving the
 * screen always goes through startTASK_RELEASE.
 */
package com.sylelin.tive.activity.incen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.adapter.IncenListAdapter;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.dialog.TiveDialogShow2.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;
import exam.aview.JNIP2PDeviceListInfo;
import exam.aview.jniRTSP;

/**
 * Implements the click, dialog, task, navigation and list-item callbacks itself, so every listener
 * registered in this class is this one instance.
 */
public class IncenMainListActivity extends Activity implements 
															View.OnClickListener, 
															OnTiveDialogListener, 
															OnTiveTaskListener,
															OnTiveNaviListener,
															AdapterView.OnItemClickListener															
{
	/**
	 * Request code for every child started for a result; onActivityResult ignores any other
	 * request code.
	 */
	public final static int REQUEST_CODE_DEFAULT = 1;
	/**
	 * Result code a child can return to have the list redrawn from the data already held, with no
	 * new server fetch.
	 */
	public final static int RESULT_CODE_UPDATE_THUMBNAIL = 10;
	/**
	 * Result code a child can return to trigger a fresh fetch of the whole device list from the
	 * server.
	 */
	public final static int RESULT_CODE_INCEN_RELOAD = 11;
	

	/**
	 * Tag ids of the device popup items. They must stay distinct from the menu ids below, because
	 * onClickQuick routes a tap by its tag alone.
	 */
	private final int QUICK_ACTION_DEVICE_LIVE = 1;
	private final int QUICK_ACTION_DEVICE_EDIT = 2;
	private final int QUICK_ACTION_DEVICE_SETUP = 3;
	private final int QUICK_ACTION_DEVICE_DELETE = 4;
	private final int QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW = 5;
	private final int QUICK_ACTION_DEVICE_XXXX = 6;
	
	
	/**
	 * Tag ids of the menu popup items, kept in the 21 and up range so they never clash with the
	 * device ids.
	 */
	private final int QUICK_ACTION_MENU_SET_PW = 21;
	private final int QUICK_ACTION_MENU_ADD_DEVICE = 22;
	private final int QUICK_ACTION_MENU_GROUP_LIVE = 23;
	

	
	/**
	 * Task action ids passed to TiveTask and matched in doInBackground and onCompleted to pick the
	 * background and completion steps.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;	
	private final int TASK_INCEN_RELOAD = 11;
	private final int TASK_INCEN_DEVICE_DELETE = 12;
	

	
	
	/**
	 * Set to this activity at the start of onCreate; init, tasks, dialogs, preferences and popups
	 * all take it, so it must be set before any of them runs.
	 */
	private Context							mContext = null;
	/**
	 * True only after a successful first load. It gates suspend on pause and decides whether
	 * release runs as a task or finishes at once.
	 */
	private boolean							mIsLoadingCompleted = false;
	/**
	 * Set by the first release and never cleared, so later back presses, logout taps or dialog
	 * confirmations do not start a second release.
	 */
	private boolean							mIsWorking = false;
	/**
	 * Set when a suspend task is started on pause; a resume starts a restart task only while it is
	 * set, and clears it first.
	 */
	private boolean							mIsSuspended = false;
	
	/**
	 * Login credentials read from shared preferences; both are null when nothing is stored. They
	 * are sent with every device list fetch and device removal.
	 */
	private String							mLoginIDString = null;
	private String							mLoginPWString = null;
	// 1: device login mode, 2: user login mode
	private int								mIncenMode = 1;
	/**
	 * Server addresses taken from TiveBranding in getLibArgumentForP2P; the MS address and port
	 * are the endpoint for the fetch and removal calls.
	 */
	private String							mRSIPString = null;
	private String							mRSPortString = null;
	private String							mMSIPString = null;
	private String							mMSPortString = null;
	/**
	 * Device list shared by the fetch and the adapter refresh. Volatile makes a new object stored
	 * by one thread visible to another that reads it; it stays null until the first fetch or clean
	 * reset assigns it.
	 */
	private volatile JNIP2PDeviceListInfo   mDeviceListInfo = null;
	
	private TiveNavigationBar 				mNavigationBar = null;
	
	/**
	 * Two rows of six test buttons; initLayout labels the buttons and then hides both rows.
	 */
	private LinearLayout					mButtons1Layout = null;
	private LinearLayout					mButtons2Layout = null;
	private Button							mBtn1 = null;
	private Button							mBtn2 = null;
	private Button							mBtn3 = null;
	private Button							mBtn4 = null;
	private Button							mBtn5 = null;
	private Button							mBtn6 = null;

	
	private ListView						mListView = null;
    /**
     * Created in init before initLayout attaches it to the list view; device screens read their
     * row back from it by list position.
     */
    private IncenListAdapter				mListAdapter = null;

    /**
     * Rebuilt on every row tap. It keeps the tapped row index, which the delete task still reads
     * after the popup has been dismissed.
     */
    private TiveQuickAction					mDeviceQuickAction = null;
    
    /**
     * Device popup items, built once in createQuickActionDeviceItem and re-added to each new popup
     * as the mode and connect flag allow.
     */
    private TiveActionItem					mLiveActionItem = null;
    private TiveActionItem					mEditActionItem = null;
    private TiveActionItem					mSetupActionItem = null;
    private TiveActionItem					mDeleteActionItem = null;
    private TiveActionItem					mClientUpdatePWItem = null;
    
    
    /**
     * Menu popup opened from the right navigation button, rebuilt on each tap.
     */
    private TiveQuickAction					mMenuQuickAction = null;
    
    /**
     * Menu items built once; every menu popup gets all three of them.
     */
    private TiveActionItem					mSetPWMenuItem = null;
    private TiveActionItem					mAddDeviceMenuItem = null;
    private TiveActionItem					mGroupLiveMenuItem = null;
    
    
	/**
	 * Starts the first device list fetch; its result arrives in TASK_LOADING_onCompleted.
	 */
	private void startLoadingTask()
	{
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}
	
	/**
	 * Runs a task only after a suspend was started, so the onResume that follows onCreate, with
	 * mIsSuspended still false, starts nothing.
	 */
	private void startRestartViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		if (mIsSuspended == true)
		{
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}
	
	/**
	 * Does nothing until loading has completed, so a pause during the first fetch or after release
	 * has begun starts no task and leaves mIsSuspended false.
	 */
	private void startSuspendViewerTask()
	{
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		if (mIsLoadingCompleted == true)
		{
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	
	/**
	 * Single exit path for back, logout and failure dialogs. Before a successful load it finishes
	 * at once; after one it runs TASK_RELEASE and finishes in TASK_RELEASE_onCompleted. Clearing
	 * mIsLoadingCompleted afterwards keeps the onPause that follows finish from starting a suspend
	 * task.
	 */
	private void startTASK_RELEASE()
	{
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		if (mIsWorking == false)
		{
			mIsWorking = true;
	        if (mIsLoadingCompleted == true) 
	        {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
	        } 
	        else 
	        {
	        	finish();
	        }
			mIsLoadingCompleted = false;
			
		}
	}
	
	/**
	 * Refetches the whole list; called by the sync button, the reload result code and a successful
	 * delete.
	 */
	private void startIncenReLoadTask()
	{
		TiveLog.print("ACT", "  TASK:: TASK_INCEN_RELOAD:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_INCEN_RELOAD, mContext, 0, this);
		task.execute();
	}
	
	/**
	 * Removes the device at the index held by mDeviceQuickAction; it is started only after the
	 * ASK_DELETE dialog is confirmed.
	 */
	private void startIncenDeviceDelete()
	{
		TiveLog.print("ACT", "  TASK:: TASK_INCEN_DEVICE_DELETE:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_INCEN_DEVICE_DELETE, mContext, 0, this);
		task.execute();
	}
	
	
	/**
	 * The adapter must exist and the preferences must be read before initLayout, which attaches
	 * the adapter and reads mIncenMode to set the menu button.
	 */
	private void init()
	{
		mListAdapter = new IncenListAdapter(mContext, 0);
		getLibArgumentForP2P();
	}
	
	private void initLayout()
	{
		setContentView(R.layout.incen_main_list_activity);
		
		// navigation buttons: 1 = left, 2 = right, 3 = sync
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);		
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(1, R.string.button_logout, 0);
		mNavigationBar.setButton(2, R.string.text_menu, 0);	
		mNavigationBar.setClickListener(this);
		mNavigationBar.setButtonVisiblity(3, View.VISIBLE);
		
		
		
		mButtons1Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_2);
		mBtn1 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		mBtn1.setText("Add");
		mBtn2.setText("Live");
		mBtn3.setText("3");
		mBtn4.setText("Edit");
		mBtn5.setText("Setup");
		mBtn6.setText("6");
		// Both test rows are hidden, so their buttons are not shown, although their click
		// listeners stay set.
		mButtons1Layout.setVisibility(View.GONE);
		mButtons2Layout.setVisibility(View.GONE);
		

		mListView = (ListView)findViewById(R.id.incen_main_list_activity_list_view);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
		
		// 메뉴버튼 invisible (device mode)
		if(mIncenMode == 1){
			// A mode other than 1 or 2 changes neither branch, leaving the menu button as the
			// layout defines it.
			mNavigationBar.setButtonVisiblity(2,  View.GONE);
		}
		
		// 메뉴버튼 visible (user mode)
		if(mIncenMode == 2){
			mNavigationBar.setButtonVisiblity(2,  View.VISIBLE);
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        TiveLog.print("IncenMainListActivity::onCreate");
        
        
        
        boolean		isOK = true;
        mContext = this; // 이 코드 뺴지 말자.
        
        // A missing intent shows COMMON_INVALID_DATA instead of building the screen; confirming
        // that dialog calls startTASK_RELEASE, which finishes at once because nothing was loaded.
        Intent intent = this.getIntent();
        if (intent == null)
        {
            isOK = false;
        }
        
        if (isOK == true)
        {
	        // Order matters: preferences and adapter before layout, layout before popups, and the
	        // load last so its completion finds the adapter and navigation bar ready.
	        init();
	        initLayout();    
	        createQuickActionDeviceItem();
	        createQuickActionMenuItem();	        
	        startLoadingTask();
        }
        else
        {
            int dialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_INVALID_DATA);
        	TiveDialogShow2.showTiveDialog(dialogID, this, mContext);		
        }
    }
    
    
    @Override
    protected	void onDestroy()
    {
    	super.onDestroy();
        TiveLog.print("IncenMainListActivity::onDestroy");
    }
    
    @Override
	protected void	onPause()
	{
		super.onPause();
		TiveLog.print("IncenMainListActivity::onPause");
		// 라이브 스레드 정지
		startSuspendViewerTask();		
	}
	
	@Override
	protected void	onResume()
	{
		super.onResume();
		TiveLog.print("IncenMainListActivity::onResume");
		// 라이브 스레드 시작
		startRestartViewerTask();
	}
    
	/**
	 * Redraws from the list already held; no server call is made.
	 */
	private void onActivityResult_RESULT_CODE_UPDATE_THUMBNAIL(Intent data)
	{
		setListAdapterNotifyDataSetChanged();
	}
	
	/**
	 * Starts a full server refetch rather than a local redraw.
	 */
	private void onActivityResult_RESULT_CODE_INCEN_RELOAD(Intent data)
	{
		startIncenReLoadTask();
	}
    
    
	/**
	 * Only REQUEST_CODE_DEFAULT results act. The set password and group setup screens are started
	 * without a result, so they never return here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		switch (requestCode)
		{
    	    case REQUEST_CODE_DEFAULT :
    	    	TiveLog.print("REQUEST_CODE_DEFAULT:");
    	    	
    	    	switch (resultCode)
    	    	{
    	    	case RESULT_CODE_UPDATE_THUMBNAIL:
    				TiveLog.print("RESULT_CODE_UPDATE_THUMBNAIL:");
    				onActivityResult_RESULT_CODE_UPDATE_THUMBNAIL(data);
    	    		break;
    	    	case RESULT_CODE_INCEN_RELOAD:
    				TiveLog.print("RESULT_CODE_INCEN_RELOAD:");
    				onActivityResult_RESULT_CODE_INCEN_RELOAD(data);
    	    		break;
    			default :
    				TiveLog.print("RESULT_CODE_XXXXX:");
    				break;
    	    	}
    	    	break;
    	    	
			default :
				TiveLog.print("onActivityResult:: default RESULT_CODE");
				break;
		} // switch
	}	

	
	/**
	 * Started without a result, so returning from this screen changes nothing in the list.
	 */
	private void goIncenSetUserPasswordActivity()
	{
	    Intent intent = new Intent(this, IncenSetUserPasswordActivity.class);
	    startActivity(intent);
	}
	
	/**
	 * Started for a result so a child answering RESULT_CODE_INCEN_RELOAD makes the list refetch.
	 */
	private void goIncenAddDeviceActivity()
	{
	    Intent intent = new Intent(this, IncenAddDeviceActivity.class);
	    startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}
	
	/**
	 * Copies the tapped row into a TiveIncenDevice and hands it to the edit screen through the
	 * intent; listIndex must be a valid adapter position.
	 */
	private void goIncenEditDeviceActivity(int listIndex)
	{
		TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));

	    Intent intent = new Intent(this, IncenEditDeviceActivity.class);		    
	    tiveIncenDevice.makeIntent(intent);		    
	    startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}
	
	/**
	 * Same row-to-intent hand-off as the edit screen, aimed at remote setup.
	 */
	private void goIncenRemoteSetupDeviceActivity(int listIndex)
	{
		TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));

	    Intent intent = new Intent(this, IncenRemoteSetupDeviceActivity.class);		    
	    tiveIncenDevice.makeIntent(intent);		    
	    startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}
	
	/**
	 * Started without a result, like the set password screen.
	 */
	private void goIncenGroupSetupActivity()
	{
	    Intent intent = new Intent(this, IncenGroupSetupActivity.class);
	    startActivity(intent);	
	}
	
	/**
	 * Passes the tapped row to the single live viewer and waits for its result code.
	 */
	private void goIncenSingleLiveViewerActivity(int listIndex)
	{
		TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));

	    Intent intent = new Intent(this, IncenSingleLiveViewerActivity.class);		    
	    tiveIncenDevice.makeIntent(intent);		    
	    startActivityForResult(intent, REQUEST_CODE_DEFAULT);	
	}
	
	/**
	 * Passes the tapped row to the device password screen and waits for its result code.
	 */
	private void goIncenUpdateDevicePasswordActivity(int listIndex)
	{
		TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));

	    Intent intent = new Intent(this, IncenUpdateDevicePasswordActivity.class);		    
	    tiveIncenDevice.makeIntent(intent);		    
	    startActivityForResult(intent, REQUEST_CODE_DEFAULT);	
	}
	

	/**
	 * Back is consumed without calling super, so the default back handling does not run; the
	 * release path finishes the activity instead. Other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean			result = false;
		
		TiveLog.print("IncenMainListActivity::onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
			startTASK_RELEASE();
        } 
        else
        {
        	result = super.onKeyDown(keyCode, event);
        }
        
		return	result;
	}	
	
	
	private void onClickBtn1()
	{
		
	}
	
	private void onClickBtn2()
	{
		
		
	}
	
	private void onClickBtn3()
	{
		
		
	}
	
	private void onClickBtn4()
	{
		
		
	}
	
	private void onClickBtn5()
	{
		
		
	}
	
	private void onClickBtn6()
	{
		
		
	}
	
	/**
	 * The tag is unboxed from Integer, so a view without an Integer tag fails here. Each branch
	 * dismisses the popup first; the list index is still read from it afterwards.
	 */
	private void onClickQuickAction(View v)
	{
		int tagId = (Integer) v.getTag();
		switch (tagId)
		{
	       case QUICK_ACTION_DEVICE_LIVE :   
	    	   TiveLog.print("onClickQuickAction:: QUICK_ACTION_LIVE ");
	    	   mDeviceQuickAction.dismiss();
	    	   goIncenSingleLiveViewerActivity(mDeviceQuickAction.getListIndex());
	    	   break;
	   		
	   		case QUICK_ACTION_DEVICE_EDIT :
	   			TiveLog.print("onClickQuickAction:: QUICK_ACTION_DEVICE_EDIT ");
	   			mDeviceQuickAction.dismiss();
	   			goIncenEditDeviceActivity(mDeviceQuickAction.getListIndex());
	   			break;
	   			
	   		case QUICK_ACTION_DEVICE_SETUP :
	   			TiveLog.print("onClickQuickAction:: QUICK_ACTION_DEVICE_SETUP ");
	   			mDeviceQuickAction.dismiss();
	   			goIncenRemoteSetupDeviceActivity(mDeviceQuickAction.getListIndex());
	   			break;
	   				   			
	   		// Delete only asks for confirmation here; the removal itself starts from
	   		// onDialogButtonClick_ASK_DELETE.
	   		case QUICK_ACTION_DEVICE_DELETE :
	   			{
		   			TiveLog.print("onClickQuickAction:: QUICK_ACTION_DEVICE_DELETE ");
		   			mDeviceQuickAction.dismiss();
		   			
		   			int dialogID = TiveDialogShow2.getIntIDWithDialogID(DialogID.ASK_DELETE);
		   			TiveDialogShow2.showTiveDialog(dialogID, this, mContext);
		   			break;
	   			}
	   			
	   		case QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW :
	   			TiveLog.print("onClickQuickAction:: QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW ");
	   			mDeviceQuickAction.dismiss();
	   			goIncenUpdateDevicePasswordActivity(mDeviceQuickAction.getListIndex());
	   			break;	   			
	   			

	   			
	   		case QUICK_ACTION_DEVICE_XXXX :
	   			break;
	   			
			default :
				TiveLog.print("onClickQuickAction:: Error: ");
				mDeviceQuickAction.dismiss();
				break;
		}
	}

	/**
	 * All three menu actions dismiss the popup and open a screen; only add device is started for a
	 * result.
	 */
	private void onClickQuickMenu(View v)
	{
		int tagId = (Integer) v.getTag();
		switch (tagId)
		{
	       case QUICK_ACTION_MENU_SET_PW :   
	    	   TiveLog.print("onClickQuickMenu:: QUICK_MENU_SET_PW ");
	    	   mMenuQuickAction.dismiss();
	    	   goIncenSetUserPasswordActivity();
	    	   break;
	   		
	   		case QUICK_ACTION_MENU_ADD_DEVICE :
	   			TiveLog.print("onClickQuickMenu:: QUICK_MENU_ADD_DEVICE ");
	   			mMenuQuickAction.dismiss();
	   			goIncenAddDeviceActivity();
	   			break;
	   			
	   		case QUICK_ACTION_MENU_GROUP_LIVE :
	   			TiveLog.print("onClickQuickMenu:: QUICK_ACTION_MENU_GROUP_LIVE ");
	   			mMenuQuickAction.dismiss();
	   			goIncenGroupSetupActivity();
	   			break;
	   				   			

	   			
			default :
				TiveLog.print("onClickQuickMenu:: Error: ");
				mMenuQuickAction.dismiss();
	   			break;
		}
	}	    
	
	/**
	 * Routes by tag range: ids 1 to 6 go to the device handler, 21 to 23 to the menu handler, and
	 * any other tag is only logged.
	 */
	private void onClickQuick(View v)
	{
		int tagId = (Integer) v.getTag();
		switch (tagId)
		{
			case QUICK_ACTION_DEVICE_LIVE :
			case QUICK_ACTION_DEVICE_EDIT :
			case QUICK_ACTION_DEVICE_SETUP :
			case QUICK_ACTION_DEVICE_DELETE :
			case QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW :
			case QUICK_ACTION_DEVICE_XXXX :
				TiveLog.print("Go onClickQuickAction");
				onClickQuickAction(v);	
				break;
				
			case QUICK_ACTION_MENU_SET_PW :
			case QUICK_ACTION_MENU_ADD_DEVICE :
			case QUICK_ACTION_MENU_GROUP_LIVE:				
				TiveLog.print("Go onClickQuickMenu");
				onClickQuickMenu(v);	
				break;
				
			default :
				TiveLog.print("onClickQuick: Error: ");
				break;
		}
	}	
	
	/**
	 * Any view that is not one of the six test buttons, popup items included, falls through to
	 * onClickQuick, so the Error log line is written on every popup tap too.
	 */
	@Override
	public void onClick(View v)
	{
        TiveLog.print("IncenMainListActivity::onClick");
        
		if (v == mBtn1) 
		{
			TiveLog.print("mBtn1");
			onClickBtn1();
		}
		else
		if (v == mBtn2) 
		{
			TiveLog.print("mBtn2");
			onClickBtn2();
		}
		else
		if (v == mBtn3) 
		{
			TiveLog.print("mBtn3");
			onClickBtn3();
		}
		else
		if (v == mBtn4) 
		{
			TiveLog.print("mBtn4");
			onClickBtn4();
		}
		else
		if (v == mBtn5) 
		{
			TiveLog.print("mBtn5");
			onClickBtn5();
		}
		else
		if (v == mBtn6) 
		{
			TiveLog.print("mBtn6");
			onClickBtn6();
		}
		else
		{
			TiveLog.print("Error: ");
			
			onClickQuick(v);
			
		}
	}

	// dialog button type 0 is the OK button
	private void onDialogButtonClick_COMMON_INVALID_DATA(int which)
	{
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startTASK_RELEASE();
		}
	}
	
	/**
	 * Reached after a failed load or reload; confirming leaves the screen through the release
	 * path.
	 */
	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int which)
	{
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startTASK_RELEASE();
		}
	}
	
	/**
	 * A confirmed delete starts the removal task; any other button leaves the list as it is.
	 */
	private void onDialogButtonClick_ASK_DELETE(int which)
	{
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE)
		{
			startIncenDeviceDelete();			
		}
	}	
	
	private void onDialogButtonClick_ERROR_CODE_START(int dialogID, int which)
	{
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
	
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}
	
	/**
	 * The int id is mapped back to its DialogID before the switch; the method returns false for
	 * every dialog.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogID, int which)
	{
        DialogID			dialog = TiveDialogShow2.getDialogIDWithIntID(dialogID);
        
        switch(dialog)
        {
	        case COMMON_INVALID_DATA :
	        	onDialogButtonClick_COMMON_INVALID_DATA(which);
	        	break;
	
	        case COMMON_DOINBACKGROUND_RESULT_FAIL :
	        	onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(which);
	        	break;
	        
	        case ASK_DELETE:
	        	onDialogButtonClick_ASK_DELETE(which);
	        	break;

	        case  ERROR_CODE_START:
	        	onDialogButtonClick_ERROR_CODE_START(dialogID, which);
	            break;

	   		default :
		        TiveLog.print("onDialogButtonClick:: Default::" + dialog);
	   			break;        
	    
        } // switch
        
		return	false;
	}	
	
    private void onNaviButtonClick_LEFT() 
    {
    	// Logout leaves through the same release path as back.
    	startTASK_RELEASE();
    }

    /**
     * The menu popup is anchored on the whole navigation bar.
     */
    private void onNaviButtonClick_RIGHT() 
    {
    	showQuickActionMenu(mNavigationBar);
    }
     	
    /**
     * The old rows stay on screen until the reload completes and refreshes the adapter.
     */
    private void onNaviButtonClick_SYNC() 
    {
		TiveLog.print("(onNaviButtonClick_SYNC #) start");
		startIncenReLoadTask();		
		TiveLog.print("(onNaviButtonClick_SYNC #) end");
    }
    
	/**
	 * Positions match the buttons set in initLayout: 1 logout, 2 menu, 3 sync; any other position
	 * does nothing.
	 */
	@Override
	public boolean onNaviButtonClick(int position)
	{
		if (1 == position)
		{
			onNaviButtonClick_LEFT();
		} 
		else if (2 == position) 
		{
			onNaviButtonClick_RIGHT();
		}
		else if (3 == position) 
		{
			onNaviButtonClick_SYNC();
		}		
		
		return false;
	}

	/**
	 * The tapped row view anchors the popup, and its position becomes the popup's list index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int position, long id) 
	{
	    showQuickActionDevice(v, position);
	}
	
	
	
	/**
	 * Result is the OK dialog id unless the fetch fails, in which case it is the FAIL id that
	 * TASK_LOADING_onCompleted shows.
	 */
	private Integer TASK_LOADING_doInBackground()
	{
        int      result = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        int      resultFail = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
        
        if(getLibLoadP2PDeviceInfo() != true)
        {
            result = resultFail;	        
        } 
        
		return	result;
	}
	
	/**
	 * On failure shows the returned dialog and resets the list; on success refreshes the rows and
	 * sets mIsLoadingCompleted, which enables suspend and makes any later release go through
	 * TASK_RELEASE.
	 */
	private void TASK_LOADING_onCompleted(int action, Integer result)
	{
        int		okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        if (result != okID)
        {
        	
			TiveDialogShow2.showTiveDialog(result, this, mContext);	
			setListAdapterNotifyDataSetChangedClean();
        }
        else
        {
			// 메뉴버튼 invisible (device mode)
			if(mIncenMode == 1){
				mNavigationBar.setButtonVisiblity(2,  View.GONE);
			}
			
			setListAdapterNotifyDataSetChanged();
        	mIsLoadingCompleted = true;	        	
        }
	}
	
	
	/**
	 * Always returns the OK id, so TASK_RELEASE_onCompleted goes straight to finish.
	 */
	private Integer TASK_RELEASE_doInBackground()
	{
		return TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	}
	
	/**
	 * A non-OK result only shows its dialog and keeps the activity open.
	 */
	private void TASK_RELEASE_onCompleted(int action, Integer result)
	{
        int		okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        if (result != okID)
        {
			TiveDialogShow2.showTiveDialog(result, this, mContext);	
        }
        else
        {
			finish();	        	
        }
	}
	
	
	/**
	 * Same fetch and result rule as the first load; only the completion step differs.
	 */
	private Integer TASK_INCEN_RELOAD_doInBackground()
	{
	 		
		int      result = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
	         
		int      resultFail = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
	         
		if(getLibLoadP2PDeviceInfo() != true)
		{
			result = resultFail;
		} 
	         
	         
		return	result;
	}
		
	/**
	 * Unlike the first load, neither branch touches mIsLoadingCompleted. Failure shows the dialog
	 * and resets the list; success redraws from the new fetch.
	 */
	private void TASK_INCEN_RELOAD_onCompleted(int action, Integer result)
	{
        int		okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        if (result != okID)
        {
			TiveDialogShow2.showTiveDialog(result, this, mContext);
			setListAdapterNotifyDataSetChangedClean();
	        }
	        else
	        {
				setListAdapterNotifyDataSetChanged();
	        }
	}
		
		
	/**
	 * On failure the library error code becomes a dialog id through getIntIDWithErrorCode, so the
	 * user sees that specific error instead of the generic FAIL dialog.
	 */
	private Integer TASK_INCEN_DEVICE_DELETE_doInBackground()
	{
		
		int      result = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);

		JNIErrorInfo errorInfo = new JNIErrorInfo();
		
		if (setLibCameraRemove(mDeviceQuickAction.getListIndex(), errorInfo) != true)
		{
			result = TiveDialogShow2.getIntIDWithErrorCode(errorInfo.mErrorCode);
		}
		
		return	result;
	}
		
	/**
	 * On success the list is refetched rather than edited locally, so the removed device drops out
	 * of the server's next answer.
	 */
	private void TASK_INCEN_DEVICE_DELETE_onCompleted(int action, Integer result)
	{
        int		okID = TiveDialogShow2.getIntIDWithDialogID(DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
        
        if (result != okID)
        {
			TiveDialogShow2.showTiveDialog(result, this, mContext);	
        }
        else
        {
        	startIncenReLoadTask();
        	
        }
	}
	
	
	/**
	 * Dispatches by action id to the matching background step; the same id later selects the
	 * completion step in onCompleted.
	 */
	@Override
	public Integer doInBackground(int action) 
	{
		Integer			result = null;

		
   		if (action == TASK_LOADING)
   		{
   			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
   			result = TASK_LOADING_doInBackground();
   		}
   		else
   		if (action == TASK_RELEASE)
   		{
   			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
   			result = TASK_RELEASE_doInBackground();
   		}
   		else   		
   		if (action == TASK_INCEN_RELOAD)
   		{
   			TiveLog.print("ACT", "    BACK:: TASK_INCEN_RELOAD:: " + getClass().getName());
   			result = TASK_INCEN_RELOAD_doInBackground();
   		} 
   		else   		
   		if (action == TASK_INCEN_DEVICE_DELETE)
   		{
   			TiveLog.print("ACT", "    BACK:: TASK_INCEN_DEVICE_DELETE:: " + getClass().getName());
   			result = TASK_INCEN_DEVICE_DELETE_doInBackground();
   		} 
   		
		return 	result;
	}

	/**
	 * Each completion step compares result with the OK dialog id; any other value is treated as a
	 * dialog id to show.
	 */
	@Override
	public void onCompleted(int action, Integer result) 
	{
   		if (action == TASK_LOADING)
   		{
   			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
   			TASK_LOADING_onCompleted(action, result);
   		}
   		else 
   		if (action == TASK_RELEASE)
   		{
   			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
   			TASK_RELEASE_onCompleted(action, result);
   		}
   		else   		
   		if (action == TASK_INCEN_RELOAD)
   		{
   			TiveLog.print("ACT", "    COMP:: TASK_INCEN_RELOAD:: " + getClass().getName());
   			TASK_INCEN_RELOAD_onCompleted(action, result);
   		} 
   		else   		
   		if (action == TASK_INCEN_DEVICE_DELETE)
   		{
   			TiveLog.print("ACT", "    COMP:: TASK_INCEN_DEVICE_DELETE:: " + getClass().getName());
   			TASK_INCEN_DEVICE_DELETE_onCompleted(action, result);
   		} 
	}
    
    /**
     * Items are built once and reused; each popup rebuild only adds them again. Their click
     * listener is this activity, so taps come back through onClick and onClickQuick.
     */
    private void createQuickActionDeviceItem()
    {
        TiveLog.print("[MA] (createQuickActionItem) START");
    	
    	mLiveActionItem = new TiveActionItem();
    	mLiveActionItem.setTagId(QUICK_ACTION_DEVICE_LIVE);
    	mLiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_live));   	
    	mLiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
    	mLiveActionItem.setOnClickListener(this);//여기 this 목적지는 Activity 이어야 한다.
    	
    	mEditActionItem = new TiveActionItem();
    	mEditActionItem.setTagId(QUICK_ACTION_DEVICE_EDIT);
    	mEditActionItem.setTitle(getResources().getString(R.string.edit_title));   	
    	mEditActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
    	mEditActionItem.setOnClickListener(this);
    	
    	mSetupActionItem = new TiveActionItem();
    	mSetupActionItem.setTagId(QUICK_ACTION_DEVICE_SETUP);
    	mSetupActionItem.setTitle(getResources().getString(R.string.text_setup));   	
    	mSetupActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
    	mSetupActionItem.setOnClickListener(this);
    	
    	mDeleteActionItem = new TiveActionItem();
    	mDeleteActionItem.setTagId(QUICK_ACTION_DEVICE_DELETE);
    	mDeleteActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));   	
    	mDeleteActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
    	mDeleteActionItem.setOnClickListener(this);
    	
    	mClientUpdatePWItem = new TiveActionItem();
    	mClientUpdatePWItem.setTagId(QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW);
    	mClientUpdatePWItem.setTitle(getResources().getString(R.string.text_password));   	
    	mClientUpdatePWItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
    	mClientUpdatePWItem.setOnClickListener(this);
    	
        TiveLog.print("[MA] (createQuickActionItem) END");
    }
 	
    
    /**
     * Menu items use the same tag and listener scheme as the device items, with tags from the 21
     * and up range.
     */
    private void createQuickActionMenuItem()
    {
    	
    	mSetPWMenuItem = new TiveActionItem();
    	mSetPWMenuItem.setTagId(QUICK_ACTION_MENU_SET_PW);
    	mSetPWMenuItem.setTitle(getResources().getString(R.string.text_set_password));    	
    	mSetPWMenuItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
    	mSetPWMenuItem.setOnClickListener(this);
    	
    	mAddDeviceMenuItem = new TiveActionItem();
    	mAddDeviceMenuItem.setTagId(QUICK_ACTION_MENU_ADD_DEVICE);
    	mAddDeviceMenuItem.setTitle(getResources().getString(R.string.text_add_device));    	
    	mAddDeviceMenuItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
    	mAddDeviceMenuItem.setOnClickListener(this);    	
    	
    	mGroupLiveMenuItem = new TiveActionItem();
    	mGroupLiveMenuItem.setTagId(QUICK_ACTION_MENU_GROUP_LIVE);
    	mGroupLiveMenuItem.setTitle(getResources().getString(R.string.tab_layout));    	
    	mGroupLiveMenuItem.setIcon(getResources().getDrawable(R.drawable.dvr_ch4));
    	mGroupLiveMenuItem.setOnClickListener(this);    
    	
    }
    
    /**
     * The popup is built fresh for the tapped row before it is shown, so its items always match
     * that row's flag.
     */
    private void showQuickActionDevice(View v, int listIndex) 
    {
    	subInitQuickActionDevice(listIndex);    
    	mDeviceQuickAction.show(v);        
    }
    
    
    private void showQuickActionMenu(View v) 
    {
    	subInitQuickActionMenu(0);    
    	mMenuQuickAction.show(v);        
    }    
     
    
     /**
      * The index must be set before subAddQuickActionDevice, which reads it back to choose items
      * for that row; createActionList runs only after all items are added.
      */
     private void subInitQuickActionDevice(int listIndex) 
     {        
    	 subDestroyQuickActionDevice();    	 
     	 mDeviceQuickAction = new TiveQuickAction(mContext);
     	 mDeviceQuickAction.setListIndex(listIndex);
     	 subAddQuickActionDevice();         	 
     	 mDeviceQuickAction.createActionList();
     	 mDeviceQuickAction.setArrowPos(2);
     	 mDeviceQuickAction.setAnimStyle(1);
     	 
     }
     

     /**
      * The menu popup gets index 0; no menu handler reads the popup's index.
      */
     private void subInitQuickActionMenu(int listIndex) 
     {        
    	 subDestroyQuickActionMenu();    	 
     	 mMenuQuickAction = new TiveQuickAction(mContext);
     	 mMenuQuickAction.setListIndex(listIndex);
     	 subAddQuickActionMenu();         	 
     	 mMenuQuickAction.createActionList();
     	 mMenuQuickAction.setArrowPos(3);
     	 mMenuQuickAction.setAnimStyle(2);     	 
     }
     
    /**
     * Only drops the reference; the caller replaces it with a new popup on the next line.
     */
    private void subDestroyQuickActionDevice() 
    {        
        if (mDeviceQuickAction != null) 
        {
        	mDeviceQuickAction = null;
        }                                                  
    }    
    
    
    private void subDestroyQuickActionMenu() 
    {        
        if (mMenuQuickAction != null) 
        {
        	mMenuQuickAction = null;
        }                                                  
    }      
    
    // connect flag: 0 = none, 1 = device id ok, 2 = user id ok
    private void subAddQuickActionDeviceDevice() 
    {   	

        // Example: in device mode a row with flag 1 gets Live, Edit and Setup; flags 0 and 2 and
        // any other value get Live only.
        int			listIndex = mDeviceQuickAction.getListIndex();
    	TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));
    	
    	switch (tiveIncenDevice.mDeviceConnectFlag) 
    	{
    		case 0: 				  
    			mDeviceQuickAction.addActionItem(mLiveActionItem);//QUICK_ACTION_DEVICE_LIVE
    			break;
    			
    		case 1: 				  
    			mDeviceQuickAction.addActionItem(mLiveActionItem);//QUICK_ACTION_DEVICE_LIVE
    			mDeviceQuickAction.addActionItem(mEditActionItem);//QUICK_ACTION_DEVICE_EDIT
    			mDeviceQuickAction.addActionItem(mSetupActionItem);//QUICK_ACTION_DEVICE_SETUP
    			break;
    		case 2: 
    			mDeviceQuickAction.addActionItem(mLiveActionItem);//QUICK_ACTION_DEVICE_LIVE
    			break;
    			
    		default:
    			mDeviceQuickAction.addActionItem(mLiveActionItem);//QUICK_ACTION_DEVICE_LIVE
    			break;
    	}
                             
    }
    
    private void subAddQuickActionDeviceUser() 
    {   	

        // User mode adds Delete for every flag. Example: flag 2 gives Password and Delete, flag 1
        // gives Live, Edit, Setup and Delete, flag 0 or any other value gives Delete only.
        int			listIndex = mDeviceQuickAction.getListIndex();
    	TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));
    	
    	switch (tiveIncenDevice.mDeviceConnectFlag) 
    	{
    		case 0: 				  
    			mDeviceQuickAction.addActionItem(mDeleteActionItem);//QUICK_ACTION_DEVICE_DELETE
    			break;
    			
    		case 1: 				  
    			mDeviceQuickAction.addActionItem(mLiveActionItem);//QUICK_ACTION_DEVICE_LIVE
    			mDeviceQuickAction.addActionItem(mEditActionItem);//QUICK_ACTION_DEVICE_EDIT
    			mDeviceQuickAction.addActionItem(mSetupActionItem);//QUICK_ACTION_DEVICE_SETUP
    			mDeviceQuickAction.addActionItem(mDeleteActionItem);//QUICK_ACTION_DEVICE_DELETE
    			break;
    			
    		case 2: 
    			mDeviceQuickAction.addActionItem(mClientUpdatePWItem);//QUICK_ACTION_DEVICE_CLIENT_UPDATE_PW
    			mDeviceQuickAction.addActionItem(mDeleteActionItem);//QUICK_ACTION_DEVICE_DELETE
    			break;
    			
    		default:
    			mDeviceQuickAction.addActionItem(mDeleteActionItem);//QUICK_ACTION_DEVICE_DELETE
    			break;
    	}
                             
    }


    
    /**
     * Mode 1 uses the device rules and mode 2 the user rules; any other mode leaves the popup with
     * no items.
     */
    private void subAddQuickActionDevice() 
    {   	

    	switch (mIncenMode) 
    	{
    		case 1: 
    			subAddQuickActionDeviceDevice();
    			break;
    			
    		case 2:	
    			subAddQuickActionDeviceUser();
    			break;
    			
    		default:
    			break;
    	}

    }    
    
	/**
	 * Every menu popup gets the same three items in this order.
	 */
	private void subAddQuickActionMenu() 
    {        	    
		
		mMenuQuickAction.addActionItem(mSetPWMenuItem);
		mMenuQuickAction.addActionItem(mAddDeviceMenuItem);
		mMenuQuickAction.addActionItem(mGroupLiveMenuItem);

    }   	
    
	
    /**
     * Opens the prefTive preferences with mode 0, the value of Context.MODE_PRIVATE. Missing keys
     * give a null ID and password and mode 1. The password is read but left out of the log.
     */
    private void getLibArgumentForP2P()
    {

        SharedPreferences       pref = mContext.getSharedPreferences("prefTive", 0);	        
        mLoginIDString      = pref.getString("INCEN_STR_LOGIN_ID", null);
        mLoginPWString     = pref.getString("INCEN_STR_LOGIN_PW", null);		        
		mIncenMode		= pref.getInt("INCEN_INT_MODE", 1);		
		mRSIPString				= TiveBranding.getInstance().GetIncenRSIP();
		mRSPortString			= TiveBranding.getInstance().GetIncenRSPort();
		mMSIPString				= TiveBranding.getInstance().GetIncenMSIP();
		mMSPortString			= TiveBranding.getInstance().GetIncenMSPort();
        
        TiveLog.print(" ID     :" + mLoginIDString);
        TiveLog.print(" Mode   :" + mIncenMode);
        
        TiveLog.print(" RSIP   :" + mRSIPString);
        TiveLog.print(" RSPort :" + mRSPortString);
        TiveLog.print(" MSIP   :" + mMSIPString);
        TiveLog.print(" MSPort :" + mMSPortString);
    } 
    

    /**
     * Returns false when Tive.SUCCEEDED rejects the library result; the callers turn that into the
     * FAIL dialog id.
     */
    private boolean getLibLoadP2PDeviceInfo()
    {
		boolean			result = true;
		
		// A new list object is created for every fetch, so a failed reload does not leave rows
		// from the previous load in it; it is published only after the fetch fills it.
		JNIP2PDeviceListInfo deviceListInfo = new JNIP2PDeviceListInfo();
		
        TiveLog.print(" ID     :" + mLoginIDString);

        TiveLog.print(" MSIP   :" + mMSIPString);
        TiveLog.print(" MSPort :" + mMSPortString);

        
    	// Fetches the device list from the MS server using the stored login ID and password,
    	// filling a fresh list object; a failing result makes the caller show the fail dialog.
    	int resLib = jniRTSP.getInstance().P2PGetDeviceListInfo(
				mMSIPString
				,mMSPortString
				,mLoginIDString
				,mLoginPWString
				,deviceListInfo);        
    	mDeviceListInfo = deviceListInfo;
        
        if (!Tive.SUCCEEDED(resLib)) 
		{
			TiveLog.print("(libLoadP2PDeviceInfo #) P2PGetDeviceListInfo Failed !!");
			result = false;
		}
        
        return result;
    }
    
    
    /**
     * The device is named by the MAC of the row at listIndex. Success is judged from
     * errorInfo.isError(), while resLib is only logged; the caller reads mErrorCode from the same
     * errorInfo on failure.
     */
    private boolean setLibCameraRemove(int listIndex, JNIErrorInfo errorInfo)
    {
		jniRTSP 		instance = jniRTSP.getInstance();
    	boolean			result = true;
        
		TiveIncenDevice	tiveIncenDevice = new TiveIncenDevice(mListAdapter.getItem(listIndex));
    

        int resLib = instance.P2PCameraRemove(
        		mMSIPString
				,mMSPortString
				,mLoginIDString
				,mLoginPWString
				,tiveIncenDevice.mDeviceMAC
				,errorInfo);
        
    
        TiveLog.print("(getLibAudio #) resLib: " + resLib);	
        TiveLog.print("(getLibAudio #) errorInfo: ");
        errorInfo.print();
        
        if (errorInfo.isError()) 
		{
			result = false;
		}
        
        return result;
    }
    
    
	/**
	 * mDeviceListInfo must be non-null here; a fetch or the Clean variant sets it.
	 */
	private void setListAdapterNotifyDataSetChanged()
    {
		mListAdapter.notifyDataSetChanged(mDeviceListInfo.getTiveDataSet2());
    }   
	
	/**
	 * Replaces the shared list with a newly constructed object before the refresh, so the rows
	 * shown no longer come from the last fetch.
	 */
	private void setListAdapterNotifyDataSetChangedClean()
    {
		mDeviceListInfo = new JNIP2PDeviceListInfo();
		setListAdapterNotifyDataSetChanged();
    }  
}
