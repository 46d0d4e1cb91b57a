/*
 * Hosts the full device form: an info view, an option view and a function view, with this fragment
 * as their click listener and as the info view's event listener. Brand, model type, model, media
 * and the DDVRLS flag are read from the info view and pushed into the option view after init,
 * after setBasicCameraInfo and on each spinner change. getValidData merges both views into a fresh
 * TiveData, which the function view uses to check the connection or send a link. The discovery
 * button starts DiscoveryActivity, and its result is written back into the info view.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;
import com.zennorel.TOTOLINK.R;

public class TiveAdvancedDeviceFragment extends Fragment
									implements OnTiveClickListener, OnTiveEventListener, OnTiveFuncListener
{
	/**
	 * Set by the context constructor, or from the hosting activity in onCreate; cleared in
	 * onDestroy.
	 */
	private Context				mContext			= null;
	private TiveDeviceInfoView	mInfoView			= null;
	private TiveDeviceOptionView mOptionView		= null;
	private TiveDeviceFuncView	mFuncView			= null;
	/**
	 * Holds the last TiveData built by getValidData so that onDestroy can release it.
	 */
	private TiveData			mTiveData			= null;
	
	public TiveAdvancedDeviceFragment(Context context)
	{
		super();
		mContext = context;
	}
	
	/**
	 * The framework re-creates fragments through this no-argument constructor, so mContext stays
	 * null until onCreate fills it.
	 */
	public TiveAdvancedDeviceFragment()
	{
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mContext == null)
			mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		final View view = inflater.inflate(R.layout.manage_camera_advanced, container, false);
	    
		mInfoView = (TiveDeviceInfoView)view.findViewById(R.id.manage_device_info_view);
		mOptionView = (TiveDeviceOptionView)view.findViewById(R.id.manage_device_option_view);
		mFuncView = (TiveDeviceFuncView)view.findViewById(R.id.manage_device_function_view);
	    
	    // The fragment gets clicks from all three views, but events (spinner changes) only from
	    // the info view.
	    mInfoView.setOnTiveEventListener(this);
	    mInfoView.setOnTiveClickListener(this);
	    mOptionView.setOnTiveClickListener(this);
	    mFuncView.setOnTiveClickListener(this);
	    
	    // init must come first, because setDeviceInfo reads brand, model type, model, media and
	    // DDVRLS back from the info view; the fifth argument is always true here.
	    mInfoView.init();
	    mOptionView.setDeviceInfo(mInfoView.getBrand(),
	    						  mInfoView.getModelType(),
	    						  mInfoView.getModel(),
	    						  mInfoView.getMedia(),
	    						  true,
				  				  mInfoView.getDDVRLS());
	    
		return view;
	}
	
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	// Each view is null if onCreateView never ran, hence the separate checks.
    	if (mInfoView != null)
    		mInfoView.release();
    	if (mOptionView != null)
    		mOptionView.release();
    	if (mFuncView != null)
    		mFuncView.release();
    	if (mTiveData != null)
    		mTiveData.release();
    	
    	mContext = null;
    	mInfoView = null;
    	mOptionView = null;
    	mFuncView = null;
    	mTiveData = null;
    }
	
	/**
	 * Does nothing before onCreateView; otherwise it resets the info view, fills it with name and
	 * url plus the fixed values "80", "80", 0, 0, and then re-syncs the option view.
	 */
	public void setBasicCameraInfo(String name, String url)
	{
		if (mInfoView != null)
		{
			mInfoView.init();
			mInfoView.setInfo(name, url, "80", "80", 0, 0);
		    mOptionView.setDeviceInfo(mInfoView.getBrand(),
		    						  mInfoView.getModelType(),
				    				  mInfoView.getModel(),
				    				  mInfoView.getMedia(),
				    				  true,
				    				  mInfoView.getDDVRLS());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
		// Only a result carrying RESULT_CODE_DISCOVERY and a non-null Intent is used; the port
		// comes from the result, while the fourth setInfo argument is always "80".
		case TiveConstant.REQUEST_DISCOVERTY: // discovery
			if (resultCode != TiveConstant.RESULT_CODE_DISCOVERY || data == null)
				break;
			
			String _name = data.getStringExtra("_name");
			String _url = data.getStringExtra("_url");
			String _port = data.getStringExtra("_port");
			String _ddns = "80";
			
			mInfoView.setInfo(_name, _url, _port, _ddns, 0, 0);
			break;
		}
	}
	
	/**
	 * Returns null when the views do not exist or the name or url is invalid. Otherwise it returns
	 * a new TiveData each time, so a caller that keeps the result is not changed by the next call.
	 */
	public TiveData getValidData()
	{
		TiveData data = null;
		if (mInfoView != null)
		{
			// With DDVRLS checked, the option view's user id and password are copied into the info
			// view before validation.
			if (mInfoView.getDDVRLS())
			{
				// userid and userpw
				mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());
			}
			
			// url
			mInfoView.getDDNS();
			
			// Verify the name & url
			if (mInfoView.isValidEditText())
			{
				// A new object each time, so no key from an earlier call is left behind and a save
				// still running keeps the data it was given.
				mTiveData = new TiveData();
				
				// Every key is filled on each valid call, so one map layout serves both the check
				// and the send actions.
				mTiveData.set("_brand", mInfoView.getBrand());
				mTiveData.set("_model_type", mInfoView.getModelType());
				mTiveData.set("_model", mInfoView.getModel());
				mTiveData.set("_media", mInfoView.getMedia());
				mTiveData.set("_name", mInfoView.getName());
				mTiveData.set("_url", mInfoView.getUrl());
				mTiveData.set("_port", mInfoView.getPort());
				
				mTiveData.set("_userid", mOptionView.getUserId());
				mTiveData.set("_userpw", mOptionView.getUserPw());
				mTiveData.set("_fps", mOptionView.getFps());
				mTiveData.set("_channel", mOptionView.getChannel());
				mTiveData.set("_video_path", mOptionView.getVideoPath());
				mTiveData.set("_image_path", mOptionView.getImagePath());
				
				// web port is kept as extra text.
				mTiveData.set("_extra_text", mInfoView.getWebPort());
				data = mTiveData;
			}
		}
		return data;
	}
	
	@Override
	public boolean onTiveClick(int resId, int arg1)
	{
		Intent intent = null;
		
		switch (resId)
		{
		case R.id.device_info_checkbox_ddns:
			// Checking DDNS hides discovery and sets the FPS text to "999"; unchecking it shows
			// discovery again and restores the default FPS string from resources.
			if (mInfoView.getDDNS())
			{
				mOptionView.setDiscoveryVisibility(View.GONE);
				mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDNS());
			}
			else
			{
				mOptionView.setDiscoveryVisibility(View.VISIBLE);
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDNS());
			}
			break;
		case R.id.device_option_btn_discovery:
		    // The current brand, model type, model and media go to DiscoveryActivity; its reply
		    // arrives in onActivityResult under REQUEST_DISCOVERTY.
		    intent = new Intent(mContext, DiscoveryActivity.class);
		    intent.putExtra("_brand", mInfoView.getBrand());
		    intent.putExtra("_model_type", mInfoView.getModelType());
		    intent.putExtra("_model", mInfoView.getModel());
		    intent.putExtra("_media", mInfoView.getMedia());
		    startActivityForResult(intent, TiveConstant.REQUEST_DISCOVERTY);
		    break;
		case R.id.device_info_checkbox_ddvrls:
			// Fixed '999' for DDVRLS
			if (mInfoView.getDDVRLS())
				mOptionView.setFpsText(Integer.toString(TiveConstant.DDVRLS_CHECK_NUMBER), mInfoView.getDDVRLS());
			else
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDVRLS());
			break;
		// getValidData may return null, and that null is passed straight to checkConnection; this
		// fragment is passed as the listener whose onCompletedChecking receives the result.
		case R.id.device_function_btn_check:
			if (mFuncView != null)
			{
				mFuncView.checkConnection(mContext, getValidData(), this);
				// true marks the click as handled; the DDNS, DDVRLS and discovery cases fall
				// through and return false.
				return true;
			}
			break;
		case R.id.device_function_btn_sendlink:
			if (mFuncView != null)
			{
				mFuncView.sendData(getActivity(), getValidData());
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}
	
	/**
	 * The check result is ignored here, unlike in the basic fragment, which offers the advanced
	 * page on failure.
	 */
	@Override
	public void onCompletedChecking(int code)
	{
	}
	
	@Override
	public void onTiveEvent(int code)
	{
		// brand changed
		if (code == TiveConstant.EVENT_CHANGE_SPINNER)
		{
			// A brand change can change model type, model and media, so the option view is rebuilt
			// from the info view.
			mOptionView.setDeviceInfo(mInfoView.getBrand(),
									  mInfoView.getModelType(),
				    				  mInfoView.getModel(),
				    				  mInfoView.getMedia(),
				    				  true,
				    				  mInfoView.getDDVRLS());
		}
	}
}
