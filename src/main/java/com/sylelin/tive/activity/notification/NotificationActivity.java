/*
 * Shows the details of one notification, read from the extras of the intent that started this
 * activity. A background loading task checks that the parsed notification is valid. On success,
 * its completion fills a "basic" table (type, time, MAC, and a device name for local-device
 * notifications) and an "event" table with one row per region. Work runs through TiveTask: each
 * start method creates a task with one of the ids below, and the task calls back into
 * doInBackground and onCompleted, which dispatch on that id. The flags mIsLoadingCompleted,
 * mIsSuspended and mIsWorking decide which tasks may start. The back key and the left navigation
 * button close the screen through the release path; the right button cancels the system
 * notification.
 */
package com.sylelin.tive.activity.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.dialog.TiveDialogShow.DialogID;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.NotificationIntent;
import com.sylelin.tive.util.NotificationString;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.table.GroupTableItemTextView;
import com.sylelin.tive.view.table.GroupTableView;
import com.zennorel.TOTOLINK.R;

import java.util.Iterator;
import java.util.Set;

public class NotificationActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener {

    private final boolean    							DEBUG_TEST_NotificationActivity = false;

	/**
	 * Task ids passed to TiveTask and handed back to doInBackground and onCompleted. Only LOADING
	 * and RELEASE have work there: for SUSPEND and RESTART, doInBackground returns null and
	 * onCompleted does nothing.
	 */
	private final int				 					TASK_LOADING		= 1;
	private final int				 					TASK_RELEASE		= 2;
	
	private final int				 					TASK_SUSPEND		= 3;
	private final int				 					TASK_RESTART		= 4;
	
	private Context				 						mContext 			= null;
	private TiveNavigationBar				 			mNavigationBar 		= null;

	/**
	 * Set only when the loading task succeeds and both tables are filled, and cleared by
	 * startReleaseTask. It gates the suspend task and decides whether release goes through a task
	 * or finishes at once.
	 */
	private boolean	 									mIsLoadingCompleted	= false;
	/**
	 * Set by the first startReleaseTask and never cleared, so repeated back presses or button
	 * clicks start at most one release.
	 */
	private boolean	 									mIsWorking			= false;
	/**
	 * True from a suspend started in onPause until the next onResume; the restart task runs only
	 * while this is set.
	 */
	private boolean 									mIsSuspended 		= false;

	//---------- TEST level : start -----//
		private Button			 			mBtn1 	= null;
		private Button			 			mBtn2 	= null;
		private Button			 			mBtn3 	= null;
    //---------- TEST level : end -----//	
		
		private NotificationIntent			mNotificationIntent  = null;
		private NotificationString 			mNotificationString  = null;

		private TextView					mBasic_app_main_type	 = null;
		private TextView					mBasic_time	         	 = null;
		private TextView					mBasic_mac	 	         = null;
		private TextView					mEvent_event_type 		 = null;
		private TextView					mEvent_event_region 	 = null;
		private TextView					mEvent_event_value  	 = null;

		private GroupTableView				mGroupTableView1 = null;
		private GroupTableView				mGroupTableView2 = null;
		
	//---------- Activity Life Cycles : start -----//

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("NotificationActivity::onCreate");
        boolean isIntentOk = true;

        mContext = this;

        // isIntentOk turns false only when there is no intent. The key dump is skipped when there
        // are no extras, and a null extra value is logged by name only.
        final Intent intent_main = getIntent();
        if (intent_main == null) {
        	isIntentOk = false;
        } else {
            final Bundle bundle_data = intent_main.getExtras();
    		
            if (bundle_data != null) {
            final Set <String> keys = bundle_data.keySet();
            final Iterator <String> it = keys.iterator();

    		TiveLog.print("bundle.size: " + bundle_data.size()); 
            while (it.hasNext()) {
            	Object key = it.next();
            	Object value = bundle_data.get((String)key);
            	TiveLog.print("key: " + key);
            	TiveLog.print("    Value: obj Type: " + (value == null ? "null" : value.getClass().getName()));
            	TiveLog.print("    Value:         : " + bundle_data.get((String)key));
            }
            }
        }
        
        if (isIntentOk) {
        	 // The layout must exist before loading starts, because the loading completion adds
        	 // rows to the group tables found here.
        	 initLayout();
        	 
        	 // Parses the same intent again. Its validity is not checked here but on the
        	 // background side of the loading task.
        	 mNotificationIntent = new NotificationIntent (mContext, this.getIntent());
        	 mNotificationString = NotificationString.getInstance (mContext);

        	 startLoadingTask();
        } else {
            // The dialog id is the enum's hashCode; onDialogButtonClick maps it back to
            // COMMON_INVALID_DATA when a button is pressed.
            TiveDialogShow.showTiveDialog(DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	TiveLog.print("NotificationActivity::onDestroy");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	TiveLog.print("NotificationActivity::onPause"); 
    	
    	// Does nothing if loading has not completed. For example, a pause during loading starts no
    	// suspend, so the following resume starts no restart.
    	startSuspendViewerTask();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	TiveLog.print("NotificationActivity::onResume");
    	
    	// Also runs on the first resume after onCreate, when mIsSuspended is still false, so no
    	// task starts then.
    	startRestartViewerTask();
    	
    }
    
    /**
     * After running of the other activity, it come back to this activity
     */
    private void onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data) {
    	
    }
    
    /**
     * After running of the other activity, it come back to this activity
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		switch (requestCode) {
		// The callee is empty, so this branch only logs.
		case TiveConstant.REQUEST_P2P_SERVER_SETUP:
			TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
			switch (resultCode) {
			case TiveConstant.RESULT_CODE_UPDATE:
				TiveLog.print("RESULT_CODE_UPDATE:");
				onActivityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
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
	
	//---------- Private Methods : start -----//
	 
		private void startLoadingTask () {
			TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
			// The result returns through doInBackground and onCompleted with TASK_LOADING.
			TiveTask task_loading = new TiveTask(TASK_LOADING, mContext, 0, this);
			task_loading.execute();	//execute to Background
		}

		private void startRestartViewerTask() {
			TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
			if (mIsSuspended) {
				mIsSuspended = false;
				TiveTask task_restart = new TiveTask(TASK_RESTART, mContext, 0, this);
				task_restart.execute();	//execute to Background
			}
		}

		private void startSuspendViewerTask() {
			TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
			if (mIsLoadingCompleted) {
				TiveTask task_suspend = new TiveTask(TASK_SUSPEND, mContext, 0, this);
				task_suspend.execute();	//execute to Background
				// Set after the task is started so that the next onResume starts the matching
				// restart task.
				mIsSuspended = true;
			}
		}
		
		private void startReleaseTask () {
			TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
			// If loading completed, the release task runs and onCompletedTASK_RELEASE finishes the
			// activity. Otherwise the activity finishes at once. The loading flag is cleared in
			// both cases, so a later onPause starts no suspend.
			if (mIsWorking == false) {
				mIsWorking = true;
				
				if (mIsLoadingCompleted == true) {
					TiveTask task_release = new TiveTask(TASK_RELEASE, mContext, 0, this);
					task_release.execute();	//execute to Background
				} else {
					this.finish();
				}
				mIsLoadingCompleted = false;
			}
		}
		
		private void activityLiveViewerActivity(String index) {
        	TiveLog.print("(activityLiveViewerActivity #) start");

        	Intent intent = new Intent();
        	
        	intent.setClass(mContext, LiveViewerActivity.class);
            // Opens the live viewer for the device index carried by this notification, under the
            // extra key "_index".
            intent.putExtra("_index", index);
          
            startActivity(intent);
        	TiveLog.print("(activityLiveViewerActivity #) end");
		}
		
	    private void initLayout() {
	    	this.setContentView(R.layout.notification_activity);
	    	mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
	    	mNavigationBar.setTitle(R.string.title_notification);
	    	// Slots 1 and 2 match the left_right values handled in onNaviButtonClick: 1 is back
	    	// and 2 is remove.
	    	mNavigationBar.setButton (1, R.string.button_back, 0);
	    	mNavigationBar.setButton (2, R.string.button_remove, 0);
	    	mNavigationBar.setClickListener(this);
	    	
	    	//---------- TEST level : start -----//
			    mBtn1 = (Button) TiveUtil.setViewWithClickListener (this, this, R.id.z_ym_z_test_button_1);
			    mBtn2 = (Button) TiveUtil.setViewWithClickListener (this, this, R.id.z_ym_z_test_button_2);
			    mBtn3 = (Button) TiveUtil.setViewWithClickListener (this, this, R.id.z_ym_z_test_button_3);
			    
				mBtn1.setText (R.string.button_live);
			    mBtn2.setText (R.string.button_playback);
			    mBtn3.setText (R.string.button_tmp);
			    
			    mBtn2.setVisibility(View.GONE);
			    mBtn3.setVisibility(View.GONE);
		    //---------- TEST level : end -----//
			
	    	mGroupTableView1 = (GroupTableView) findViewById(R.id.group_table_view1);
	    	mGroupTableView2 = (GroupTableView) findViewById(R.id.group_table_view2);
	    	
	    	// Only the headers are set here. Rows are added after the loading task succeeds, in
	    	// setBasic and setEvent.
	    	mGroupTableView1.setHead(getString(R.string.text_basic));
	    	mGroupTableView2.setHead(getString(R.string.text_event));
	    	
	    	testInitLayout ();
	    }
	    
	    private void testInitLayout () {
	    	
	    		View test_basic_view = findViewById(R.id.notification_activity_inc_basic);
	    		View test_event_view = findViewById(R.id.notification_activity_inc_event);
	    		
	    		// The included basic and event views are hidden; the details appear only in the
	    		// two group tables.
	    		test_basic_view.setVisibility(View.GONE);
	    		test_event_view.setVisibility(View.GONE);
	    }
		
	    private void testOnCompletedTASK_LOADING() {
	    	
	    }
	    
	    private void setBasic() {
	    	
	    	GroupTableItemTextView item1 = new GroupTableItemTextView(mContext);
	    	item1.setNodeName(getString(R.string.text_type));
	    	// The raw app-main-type value from the intent is turned into display text by
	    	// NotificationString.
	    	item1.setNodeValue(mNotificationString.getAppMainTypeValueString(mNotificationIntent.getIntentAppMainType()));
	    	mGroupTableView1.addGroupTableItemView(item1);
	    	
	    	GroupTableItemTextView item2 = new GroupTableItemTextView(mContext);
	    	item2.setNodeName(getString(R.string.text_ttime));
	    	item2.setNodeValue(mNotificationIntent.getIntentTime());
	    	mGroupTableView1.addGroupTableItemView(item2);
	    	
	    	GroupTableItemTextView item3 = new GroupTableItemTextView(mContext);
	    	item3.setNodeName(getString(R.string.text_mmaacc));
	    	item3.setNodeValue(mNotificationIntent.getIntentMac());
	    	mGroupTableView1.addGroupTableItemView(item3);
	    	
	    	// This can add one more row, so it runs before the table's last row is marked.
	    	setBasicNotificationIntent();

	    	mGroupTableView1.setLastNodeTypeTail();
	    }
	    
	    private void setBasicNotificationIntent() {
	    	// Only local-device notifications get a name row; every other type adds nothing.
	    	switch (mNotificationIntent.getNotificationIntentType()) {
				case NotificationIntent.NOTIFICATION_INTNET_TYPE_LOCAL_DEVICE_INT:
			    	GroupTableItemTextView item1 = new GroupTableItemTextView(mContext);
			    	item1.setNodeName(getString(R.string.text_name));
			    	item1.setNodeValue(mNotificationIntent.getLocalDeviceTiveDevice().mName);
			    	mGroupTableView1.addGroupTableItemView(item1);
					break;
					
				default:
					break;
			}
	    }
	    
	    private void setEvent() {
	    	GroupTableItemTextView item1 = new GroupTableItemTextView(mContext);
	    	item1.setNodeName(getString(R.string.text_type));
	    	// The event type code is mapped to display text the same way as the app main type in
	    	// setBasic.
	    	item1.setNodeValue(mNotificationString.getEventTypeValueString(mNotificationIntent.getIntentEvetnType()));
	    	mGroupTableView2.addGroupTableItemView(item1);
	    	
	    	setEventValue ();

	    	mGroupTableView2.setLastNodeTypeTail();
	    }
	    
	    private void setEventValue() {
	    		
	    	// With exactly one region, the label takes the event region and the row the event value.
	    	// Otherwise the two arrays are read in parallel.
	    	if (mNotificationIntent.getNotificationIntentNumberOfRegion() == 1) {

		    		// For example, if the region is "2", the row label becomes the text_region
		    		// string followed by ": 2", and the value is the single event value.
		    		final String region_string = new String (getString(R.string.text_region) + ": " + mNotificationIntent.getIntentEvetnRegion());
		    			    	
			    	GroupTableItemTextView item1 = new GroupTableItemTextView(mContext);
			    	item1.setNodeName(region_string);
			    	item1.setNodeValue(mNotificationIntent.getIntentEvetnValue());
			    	mGroupTableView2.addGroupTableItemView(item1);
	    		
		    } else {
		    	
		    	final String[] array_event_region_strings = mNotificationIntent.getNotificationIntentEventRegionStrings();
		    	final String[] array_event_value_strings = mNotificationIntent.getNotificationIntentEventValueStrings();

		    		// The two arrays are indexed in step, so each must hold at least as many
		    		// entries as the region count. For example, a count of 3 gives three rows,
		    		// where row i pairs region i with value i. A count of 0 takes this branch and
		    		// adds no rows.
		    		for (int i = 0; i < mNotificationIntent.getNotificationIntentNumberOfRegion(); i ++) {
		    			final String event_region_string_region = array_event_region_strings[i];
				    	final String event_region_string_value = array_event_value_strings[i];
		    			
				    	final String region_string = new String (getString(R.string.text_region) + ": " + event_region_string_region);
					    			    	
				    	GroupTableItemTextView item1 = new GroupTableItemTextView(mContext);
				    	item1.setNodeName(region_string);
				    	item1.setNodeValue(event_region_string_value);
				    	mGroupTableView2.addGroupTableItemView(item1);
		    			
		    		}
		    	
		    }
	    	
	    }
		
	//---------- Private Methods : end -----//
	    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	TiveLog.print("NotificationActivity::onKeyDown");
    	boolean result = true;
		switch(keyCode){
			// Back is routed to startReleaseTask instead of super.onKeyDown. The activity finishes
			// either directly or when the release task completes.
			case KeyEvent.KEYCODE_BACK:
				startReleaseTask();
				result = false;
				break;
			default:
				// Every key other than back keeps the platform's default handling.
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	//---------- Activity Life Cycles : end -----//

	//---------- Button : start -----//
	    
    private void onClickBtn1() {
    	
    	//---------- TEST level : start -----//
    	this.activityLiveViewerActivity(mNotificationIntent.getLocalDeviceIndexString());
    	//---------- TEST level : end -----//
    	
    }
    
    private void onClickBtn2() {
    }
    
    private void onClickBtn3() {
    }
    
	@Override
	public void onClick(View v) {
		TiveLog.print("NotificationActivity::onClick");
		// Views are compared by identity with the stored buttons; any other view only logs.
		if(v == mBtn1){
			TiveLog.print("mBtn1");
			onClickBtn1();
		}else if(v == mBtn2){
			TiveLog.print("mBtn2");
			onClickBtn2();
		}else if(v == mBtn3){
			TiveLog.print("mBtn3");
			onClickBtn3();
		}else{
			TiveLog.print("Error: ");
		}		
	}
	
	//---------- Button : end -----//	 

	//---------- Dialog : listener : start -----//	

	private void onDialogButtonClick_COMMON_INVALID_DATA(int negativeORpositive) {
		// The negative button does nothing. The positive button cancels the notification, then
		// closes the screen through the release path.
		if (negativeORpositive == TiveDialog.BUTTON_TYPE_POSITIVE) {
			onNaviButtonClick_RIGHT();
			startReleaseTask();
		}
	}

	//---------- Dialog : listener : end -----//	
	 
	//---------- Dialog : OnTiveDialogListener : start -----///  
	
	 @Override
	 public boolean onDialogButtonClick(int dialog_id, int negativeORpositive) {
			
			// dialog_id is the hashCode the dialog was shown with; it is mapped back to the
			// DialogID enum for the switch.
			DialogID retID = TiveDialogShow.getDialogIDwithHashCode(dialog_id);
			
			switch (retID) {
				
				case COMMON_INVALID_DATA:
					onDialogButtonClick_COMMON_INVALID_DATA (negativeORpositive);
					break;
		    	default:
		    		TiveLog.print("onDialogButtonClick:: Default::" + retID);
		    		break;
			}
			// Returns false for every dialog and button.
			return false;
		}

	//---------- Dialog : OnTiveDialogListener : end -----///  

	//---------- NavigationBar : OnTiveNaviListener : start -----///  

	 	private void onNaviButtonClick_LEFT() {
	 		startReleaseTask();
	 	}
	 	
	 	private void onNaviButtonClick_RIGHT() {
	 		final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	 		// Cancels the system notification by the id carried in the intent; the screen stays
	 		// open.
	 		notificationManager.cancel(mNotificationIntent.getIntentNotiID());
	 	}

		@Override
		public boolean onNaviButtonClick (int left_right) {
			// 1 is the back button and 2 is the remove button; any other value is ignored.
			if (1 == left_right) {
				onNaviButtonClick_LEFT ();
			} else if (2 == left_right) {
				onNaviButtonClick_RIGHT ();
			}
			return false;
		}

	//---------- NavigationBar : OnTiveNaviListener : end -----///  
			
	//---------- TASK LISTENER : start ------------//

		//---TASK::BODY::[Param_0_type][Param_1_type][Return_Type]				:: start ---//

			private Integer doInBackgroundTASK_LOADING () {
				Integer retInt = null;
				// The only background check for loading. The result is a DialogID hash code, which
				// onCompletedTASK_LOADING compares with the OK code.
				if (mNotificationIntent.isIsValid() == false) {
					retInt = DialogID.COMMON_INVALID_DATA.hashCode();
				} else {
					retInt = DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
				}
				return retInt;
			}

			
			private Integer doInBackgroundTASK_RELEASE () {
				// Release does no work besides returning the OK code, so its completion finishes
				// the activity.
				return DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
			}
			
			@Override
			public Integer doInBackground (int task) {
				// Stays null for SUSPEND, RESTART or any other id.
				Integer retInt = null;

				if (task == TASK_LOADING) {
					TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
					retInt = doInBackgroundTASK_LOADING ();
				} else if (task == TASK_RELEASE) {
					TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
					retInt = doInBackgroundTASK_RELEASE ();
				}
				return retInt;
			}

		//---TASK::BODY::[Param_0_type][Param_1_type][Return_Type]				:: end   ---//

			
		//---TASK::BODY::[param_0_type][Return_Type]				:: start ---//

			private void onCompletedTASK_LOADING (int task, Integer retInt) {

				// Any result other than the OK code is shown as a dialog. For example, an invalid
				// notification shows COMMON_INVALID_DATA, whose positive button cancels the
				// notification and releases.
				if (retInt != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
					TiveDialogShow.showTiveDialog(retInt, this, mContext);
				} else {
					 testOnCompletedTASK_LOADING();
					 setBasic ();
					 setEvent ();
					 
					 // Set only after both tables are filled; from here on, pausing starts a
					 // suspend and release goes through a task.
					 mIsLoadingCompleted = true;
				}
				
			}

			private void onCompletedTASK_RELEASE (int task, Integer retInt) {
				if (retInt != DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
					TiveDialogShow.showTiveDialog(retInt, this, mContext);
				} else {
					// The activity closes only after the release task reports OK.
					this.finish();
				}
			}
			
			@Override
			public void onCompleted (int task, Integer retInt) {

				// Completions of SUSPEND and RESTART tasks are ignored.
				if (task == TASK_LOADING) {
					TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
					onCompletedTASK_LOADING (task, retInt);
				} else if (task == TASK_RELEASE) {
					TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
					onCompletedTASK_RELEASE (task, retInt);
				}
			}

		//---TASK::BODY::[param_0_type][Return_Type]				:: end   ---//
				
	//---------- TASK LISTENER : end ------------//

}
