/*
 * Hosts two tab pages, a local device list and a P2P device list, as embedded activities under a
 * TabHost, with a navigation bar above them. initLayout builds the bar and both tabs, selects the
 * local tab first and hides both tab indicators when branding disables P2P. The bar's left button
 * closes this group, and its right button calls clickAdd on whichever tab activity is current. Tab
 * changes swap the indicator images. Helper methods can show the indicators again from stored P2P
 * login preferences, or open the P2P tab for one brand index.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

public class MainActivity extends ActivityGroup implements OnTiveNaviListener, TabHost.OnTabChangeListener{

	private Context            mContext = null;
	private TiveNavigationBar  mNavigationBar = null;
	private TabImageView       mLocalWidget = null;
	private TabImageView       mP2PWidget = null;

	
	
    /*********************************************************************************
     * ##### Pref P2P Info
    *********************************************************************************/
	
	private String             mPrefp2pStrID = null;
	private String             mPrefp2pStrPW = null;

	/**
	 * Filled by loadPref from the prefTive preferences; in initP2PVisibility the logged-in flag
	 * decides whether the tab indicators are shown.
	 */
	private boolean 		   mPrefp2pBooleanLoggedIn 		= false;
	private boolean 		   mPrefp2pBooleanKeepMeLoggedIn 	= true;
	
	
	/*********************************************************************************
	 * onCreate()		 * onDestroy()
	 *********************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		TiveLog.print("IntroActivity::onCreate");
		
		boolean isValid = true;
		
		mContext = this;
		
		//-- Get Input
		
		Intent intent = getIntent();
		
		
		if (isValid) { initLayout(); }
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();		
	}

	/*********************************************************************************
	initLayout			 initLayoutBrand
	 *********************************************************************************/

	private void initLayout() {
		
		setContentView(R.layout.main);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle			(R.string.main_title);
		mNavigationBar.setButton		(1, R.string.button_back,0 );
		mNavigationBar.setButton		(2, R.string.button_add,0 );
		mNavigationBar.setClickListener	(this);
		
		
        //-- tab
        
        TabHost tabHost = (TabHost)findViewById(R.id.tab_main);
        // Setting up with the local activity manager is needed before addTab when tab content is
        // an Intent, because each tab runs its activity inside this group.
        tabHost.setup(getLocalActivityManager());
        tabHost.setHorizontalFadingEdgeEnabled(false);
        tabHost.setVerticalFadingEdgeEnabled(false);
        tabHost.setOnTabChangedListener(this);
        
        
        // The local tab starts with the selected image and P2P with the selector image;
        // onTabChanged swaps them.
        mLocalWidget 	= new TabImageView(this, R.string.tab_local, R.drawable.list_tap_1);        
        mP2PWidget 		= new TabImageView(this, R.string.tab_p2p, R.drawable.selector_list_1);
        
        //-- Local
        
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_local));
        // Each tab's tag is the text of its label string, and onTabChanged matches tabs by those
        // same strings, so the two must stay in step.
        tabSpec.setIndicator(mLocalWidget);
        tabSpec.setContent  (new Intent(this, MainLocalActivity.class));
        tabHost.addTab(tabSpec);
        
        //-- p2p
        
        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.tab_p2p));
        tabSpec.setIndicator(mP2PWidget);
        tabSpec.setContent  (new Intent(this, MainP2PActivity.class));
        tabHost.addTab(tabSpec);
        
        
        tabHost.setCurrentTab(0);
        
        // With P2P disabled only the local tab is used, so both indicators are hidden and the tab
        // bar offers no way to switch.
        if ( !TiveBranding.getInstance().GetEnableP2P() ) {
        
        	mLocalWidget.setVisibility(TabImageView.GONE);
        	mP2PWidget.setVisibility(TabImageView.GONE);        	
        }
	}

	
	private void initLayoutBrand(TabHost tabHost)
	{
		// Brand index 9 with P2P enabled opens on the P2P tab (index 1) and hides both indicators,
		// so that tab stays fixed.
		if ( TiveBranding.getInstance().GetDistBrandIndex() == 9 ) {

			if ( TiveBranding.getInstance().GetEnableP2P() ) {
				
				tabHost.setCurrentTab(1);
				mLocalWidget.setVisibility(TabImageView.GONE);
				mP2PWidget.setVisibility(TabImageView.GONE);
			}
		}	
	}
	
	
	private void initP2PVisibility() {
		
		
		// The indicators become visible only when P2P is enabled and the stored logged-in flag is
		// true; otherwise their visibility is left as it is.
		if ( TiveBranding.getInstance().GetEnableP2P() ) {
			
			loadPref();

			if ( mPrefp2pBooleanLoggedIn == true ) {
				
				mLocalWidget.setVisibility(TabImageView.VISIBLE);
	        	mP2PWidget.setVisibility(TabImageView.VISIBLE);
			}
        }	
	}
	
	 /*********************************************************************************
    load
    *********************************************************************************/

	/**
	 * loadPref 			 
	 */
    private void loadPref() {
		
		// Reads the app's private prefTive store; missing keys give null for ID and password,
		// false for logged-in and true for keep-me-logged-in.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE );
        
        String 		 p2pStrID   		   		= pref.getString ( "P2P_STR_ID", 		      null);
        String 		 p2pStrPW   		   		= pref.getString ( "P2P_STR_PW", 		      null);
        boolean 	 p2pBooleanLoggedIn    	 	= pref.getBoolean( "P2P_BOOL_LOGGED_IN",       		false);
        boolean 	 p2pBooleanKeepMeLoggedIn   = pref.getBoolean( "P2P_BOOL_KEEPME_LOGGED_IN",    true);
        
        mPrefp2pStrID  				= p2pStrID;
        mPrefp2pStrPW  				= p2pStrPW;
        mPrefp2pBooleanLoggedIn  	= p2pBooleanLoggedIn;
        mPrefp2pBooleanKeepMeLoggedIn  = p2pBooleanKeepMeLoggedIn;
	}
	
	
	 /*********************************************************************************
	 Event
	 *********************************************************************************/
    
	private void naviButtonClick_LEFT() {
		
		finish();
	}
	
	private void naviButtonClick_RIGHT() {
		
		
        // getCurrentActivity gives the embedded activity of the selected tab; any other type is
        // ignored.
        Activity activity = getCurrentActivity();
        
        if (activity instanceof MainLocalActivity) {
        	
        	MainLocalActivity new_Activity = (MainLocalActivity) activity;
        	TiveLog.print("getCurrentActivity: MainLocalActivity");
        	new_Activity.clickAdd();
        }
        else if (activity instanceof MainP2PActivity) {

        	MainP2PActivity new_Activity = (MainP2PActivity) activity;
        	TiveLog.print("getCurrentActivity: MainP2PActivity");
        	new_Activity.clickAdd();
        }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean onKeyDown = false;
		
		TiveLog.print("MainActivity::onKeyDown");
		
		// Back returns false without reaching the superclass, so the group's own onKeyDown
		// handling does not run for it; leaving is done through the left bar button.
		if ( keyCode == KeyEvent.KEYCODE_BACK )  { onKeyDown = false; }
		else {

			onKeyDown = super.onKeyDown(keyCode, event);			
		}
			
		return onKeyDown;
	}

	/*********************************************************************************
	##### OnTiveNaviListener
	*********************************************************************************/
	
	
	@Override
	public boolean onNaviButtonClick(int buttonIndex) {
		
		// The indexes match the setButton calls in initLayout: 1 is back and 2 is add. The method
		// returns false in every case.
		switch ( buttonIndex ) {

			case 1		: { naviButtonClick_LEFT();		} break;
			case 2		: { naviButtonClick_RIGHT();	} break;
		}
		return false;
	}

	
	@Override
	public void onTabChanged(String tabId) {
		
		TiveLog.print(tabId);
		
        // Only the local branch shows the right bar button again; switching to P2P leaves its
        // visibility as it is.
        if (tabId.equals(getResources().getString(R.string.tab_local))) {
        
        	mLocalWidget.setResource(R.drawable.list_tap_1);
            mP2PWidget.setResource  (R.drawable.selector_list_1);
            
            setVisibleNabiButtonRight(View.VISIBLE);
        }
        else if (tabId.equals(getResources().getString(R.string.tab_p2p))) {
        	
            mLocalWidget.setResource(R.drawable.selector_list_1);
            mP2PWidget.setResource  (R.drawable.list_tap_1);
        }
        
	}

    /*********************************************************************************
     ##### Etc 
    *********************************************************************************/
	
	public void setVisibleNabiButtonRight(int visible) {
		
		// Button 2 is the Add button set up in initLayout.
		mNavigationBar.setButtonVisiblity(2, visible);
	}
}
