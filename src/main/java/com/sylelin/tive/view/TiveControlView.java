/*
 * Builds the camera viewer's on-screen control bar from an inflated layout. It sends button taps,
 * slide-bar zoom and joystick pan/tilt either to the native jniRTSP player or to an outside click
 * listener. initialize() hides the optional controls. initWithSet() must then be called with the
 * camera's record: it stores the brand, model, media type and channel that each later native call
 * passes along, and reveals the controls this camera gets. The status, freeze, light and record
 * toggles live in boolean fields, which setAbilityControl turns into button backgrounds. A
 * TiveTimer created with 500L drives the record button's blinking through OnTiveTimer.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.text.DecimalFormat;

public class TiveControlView extends LinearLayout implements View.OnClickListener, OnTiveSlideBarListener, OnTiveJoystickListener, OnTiveTimerListener
{
	/**
	 * Id handed to the TiveTimer; OnTiveTimer never checks the id it receives.
	 */
	private final int TIMER_ID_BLINKING_RECORD = 1;
	private Context mContext                           = null;
	private Handler mHandler                           = null;
	private TiveSlideBar mSlideBar                     = null;
	private TiveJoystick mJoystick                      = null;
	private OnTiveClickListener mListener              = null;
	private TiveTimer mTiveTimer                       = null;
	private TiveGalleryView mGallery                   = null;
	
	/**
	 * Camera identity read in initWithSet; until then these stay 0 and native calls would send
	 * zeros.
	 */
	private int mBrand                                 = 0;
	private int mModelType                             = 0;
	private int mModel                                 = 0;
	private int mMediaType                             = 0;
	/**
	 * Sent as the last argument of each SetControlPTZ call; stays 1 until initWithSet reads
	 * _channel.
	 */
	private int mDeviceChannel                         = 1;
	/**
	 * A value of 1 marks a P2P camera, which gets a fixed control set and keeps the gallery GONE.
	 */
	private int mIsP2P                                 = 0;
	/**
	 * True after a zoom command is sent and before it is stopped, so repeated zero slide values
	 * send nothing.
	 */
	private boolean mIsSlideMoving                     = false;
	/**
	 * Last joystick position and last direction sent; -1 means none, so the first valid direction
	 * always goes out.
	 */
	private int mMovedX                                = 0;
	private int mMovedY                                = 0;
	private int mDirection                             = -1;	
	/**
	 * Toggle states shown through setAbilityControl backgrounds; all start false, so buttons begin
	 * in their off look.
	 */
	private boolean mStatusView = false;
	private boolean mSpeakerView = false;
	private boolean mFreezeView = false;
	private boolean mRecordView = false;
	private boolean mSmartFocusView = false;
	private boolean mMicView = false;
	private boolean mLightView = false;

	
	/**
	 * Used when the view is created in code rather than inflated from a layout.
	 */
	public TiveControlView(Context context)
	{
		super(context, null);
		mContext = context;
		initialize();
	}
	
	/**
	 * Used when inflated from XML; like the other constructor it must call initialize, since every
	 * child lookup depends on the inflated layout.
	 */
	public TiveControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * These text setters find their TextView on each call, so they only work after initialize has
	 * inflated the layout.
	 */
	public void setCameraName(String name)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_name);
		tv.setText(name);
	}
	
	public void setCameraDeviceName(String name)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_device_name);
		tv.setText(name);
	}
	
	public void setFPS(int fps)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_fps);
		tv.setText(new StringBuilder(this.getResources().getString(R.string.text_tiveviewer_status_fps)).append(": ").append(fps).toString());
	}
	
	public void setVideoBps(int bps)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_videobps);
		// Integer division by 1024, so 2,048,000 shows as 2000 Kbps and any remainder is dropped.
		tv.setText(new StringBuilder(this.getResources().getString(R.string.text_tiveviewer_status_videobps)).append(": ").append((bps/1024)).append(" Kbps").toString());  // bit->kbps
	}

	public void setAudioBps(int bps)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_audiobps);
		tv.setText(new StringBuilder(this.getResources().getString(R.string.text_tiveviewer_status_audiobps)).append(": ").append((bps/1024)).append(" Kbps").toString());
	}
	
	public void setVideoResolution(int width, int height)
	{
		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_res);
		tv.setText(new StringBuilder(this.getResources().getString(R.string.text_tiveviewer_status_res)).append(": ").append(width).append(" x ").append(height).toString());
	}
	
	/**
	 * Zero or negative sizes change nothing and leave the previous text. recordSize is divided by
	 * 1024 once, so 5120 shows as 5 MB, while free storage bytes are divided twice.
	 */
	public void setTextRecordSize(int recordSize)
	{
		 
		String unit = "MB";
		
		if ( recordSize>0 )
		{
			// available free unit 'byte'
			long freeSize = TiveUtil.getAvailableExternalStorageSize();
			
			// to 'MB'
			freeSize = freeSize / 1024 / 1024;
			
			// recod file size to 'MB'
			recordSize = recordSize / 1024;
			
    		// Groups thousands, so 1234567 formats as 1,234,567 using the default locale's
    		// separator.
    		DecimalFormat decimalFormat = new DecimalFormat( "###,###,###" );
    		
    		String strRecodSize = decimalFormat.format( recordSize );
    		String strFreeSize = decimalFormat.format( freeSize );
    		
    		TextView tv = (TextView) this.findViewById(R.id.tiveviewer_status_record);    		
    		tv.setText(new StringBuilder(this.getResources().getString(R.string.text_tiveviewer_status_record_record_file)).append(": ").append(strRecodSize).append(" ").append(unit).append(" ").append(" / ").append(this.getResources().getString(R.string.text_tiveviewer_status_record_available)).append(": ").append(strFreeSize).append(" ").append(unit).toString());
		}
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the panel keeps its space in the layout.
	 */
	public void setStatusView(boolean on)
	{
		LinearLayout statusLayout = (LinearLayout) this.findViewById(R.id.tiveviewer_status);

		if( on )
		{
			statusLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			statusLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keeps mStatusView, panel visibility and the status button background in step; the status
	 * button toggles through here.
	 */
	public void setOnStatusBtnAndView(boolean on)
	{
		
		mStatusView = on;
		setStatusView(mStatusView);
		setAbilityControl(1203, mStatusView);
	}
	
	// control ids: 1201 record, 1202 freeze, 1203 status, 1204 screen, 1205 speaker,
	// 1210 smart focus, 1211 mic, 1212 light, 1213 snapshot, 1221 gallery, 1222 advanced
	public void setVisibilityControl(int viewer_control_id, int visibility)
	{
		Button control_btn;
		
		// Ids without a case are ignored; each case looks its view up again rather than caching
		// it.
		switch ( viewer_control_id )
		{
			case 1201 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_record);
				control_btn.setVisibility(visibility);
				break;				
			case 1202 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_freeze);
				control_btn.setVisibility(visibility);
				break;
			case 1203 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_status);
				control_btn.setVisibility(visibility);
				break;
			case 1204 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_screen);
				control_btn.setVisibility(visibility);
				break;
			case 1205 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_speaker);
				control_btn.setVisibility(visibility);
				break;
			case 1211 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_mic);
				control_btn.setVisibility(visibility);
				break;
			case 1212 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_light);
				control_btn.setVisibility(visibility);
				break;
			case 1210 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_smart_focus);
				control_btn.setVisibility(visibility);
				break;
			case 1222 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_advanced);
				control_btn.setVisibility(visibility);
				break;
			case 1213 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_snap);
				control_btn.setVisibility(visibility);
				break;
			case 1221 :
				
				// A P2P camera gets GONE whatever visibility is asked for, including when
				// setParentOrientation requests VISIBLE.
				if ( mIsP2P == 1 )
				{
					mGallery.setVisibility( View.GONE );
				}
				else
				{
					mGallery.setVisibility(visibility);
				}
				
				break;
				
			default :
				
				break;
		}
	}
	
	
	/**
	 * Swaps a button's background between two drawables; ids with no case, such as 1204 and 1213,
	 * are ignored. Only the background changes: neither the enabled state nor the boolean fields
	 * are touched, so callers update those themselves.
	 */
	public void setAbilityControl(int viewer_control_id, boolean Ability)
	{
		Button control_btn;
		
		switch ( viewer_control_id )
		{
			case 1201 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_record);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.button_record);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.record_e);
				}
				break;				
			case 1202 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_freeze);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.button_freeze);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.freeze_e);
				}
				break;
			case 1203 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_status);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.button_status);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.status_e);
				}
				break;
			case 1205 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_speaker);
				if ( Ability == true )
				{
					control_btn.setBackgroundResource(R.drawable.button_speaker);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.speaker_e);
				}
				break;
			case 1211 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_mic);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.button_mic);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.mic_e);
				}
				
				break;
			case 1212 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_light);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.button_light);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.light_e);
				}
				
				break;
			case 1210 :
				control_btn = (Button)this.findViewById(R.id.tiveviewer_btn_smart_focus);
				if ( Ability )
				{
					control_btn.setBackgroundResource(R.drawable.new_smart_focus_e);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_new_smart_focus);
				}
				break;
			default :
				
				break;
		}
	}
	
	/**
	 * Each timer tick flips mRecordView through OnTiveTimer, so stopping leaves the record button
	 * on whichever background the last tick set.
	 */
	public void setRecordBlinking(boolean RecordBlinking)
	{
		if ( RecordBlinking )
		{
			mTiveTimer.run();
		}
		else
		{
			mTiveTimer.stop();
		}
	}
	
	/**
	 * Inflates tive_control_view into this layout, which every findViewById elsewhere relies on.
	 * The slide bar, joystick, gallery and the speaker, mic, light, advanced and smart-focus
	 * buttons start hidden until initWithSet learns what the camera supports. Each button's clicks
	 * route to onClick, and each toggle is painted in its off state.
	 */
	private void initialize()
	{
		int visibility = View.INVISIBLE;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_control_view, this, true);
		
		mSlideBar = (TiveSlideBar)findViewById(R.id.tiveviewer_slidebar);
		mSlideBar.setOnTiveSlideBarListener(this);		
		mSlideBar.setVisibility(visibility);
		mJoystick = (TiveJoystick)findViewById(R.id.tiveviewer_joystick);
		mJoystick.setOnTiveJostickListener(this);
		mJoystick.setVisibility(visibility);
		mGallery  = (TiveGalleryView)findViewById(R.id.tiveviewer_gallery);
		mGallery.setVisibility(visibility);
		
		setVisibilityControl(1205, visibility);
		setVisibilityControl(1211, visibility);
		setVisibilityControl(1212, visibility);
		setVisibilityControl(1222, visibility);
		setVisibilityControl(1210, visibility);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_back);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_advanced);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_close_advanced);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_record);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_freeze);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_status);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_screen);	
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_speaker);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_smart_focus);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_mic);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_light);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_snap);
		
		setAbilityControl(1203, mStatusView);
		setAbilityControl(1205, mSpeakerView);
		setAbilityControl(1202, mFreezeView);
		setAbilityControl(1201, mRecordView);
		setAbilityControl(1210, mSmartFocusView);
		setAbilityControl(1211, mMicView);
		setAbilityControl(1212, mLightView);
		
		// Created last; setRecordBlinking needs it non-null.
		mTiveTimer = new TiveTimer(TIMER_ID_BLINKING_RECORD, 500L, this);
	}
	
	/**
	 * Must run before ping, zoom or joystick events, since those read the identity fields it sets
	 * here.
	 */
	public void initWithSet(TiveData data, TiveDataSet dataSet, OnTiveGalleryListener listener)
	{
		int visibility = View.VISIBLE;
		
		mBrand      = data.getInt("_brand");
		mModelType  = data.getInt("_model_type");
		mModel      = data.getInt("_model");
		mMediaType  = data.getInt("_media");
		mDeviceChannel = data.getInt("_channel");
		
		mIsP2P			= data.getInt("_is_p2p" );
		
		setCameraName(data.get("_name"));
		

		
		// P2P cameras get a fixed set with no capability queries. Freeze, snapshot, speaker and
		// mic are shown; record, screen, light, gallery and advanced are hidden. The joystick and
		// slide bar stay as initialize left them.
		if ( mIsP2P == 1 )
		{
			setVisibilityControl(1201, View.INVISIBLE );
			setVisibilityControl(1202, View.VISIBLE   );
			setVisibilityControl(1204, View.INVISIBLE );
			setVisibilityControl(1212, View.INVISIBLE );
			setVisibilityControl(1213, View.VISIBLE   );
			setVisibilityControl(1221, View.INVISIBLE );
			setVisibilityControl(1222, View.INVISIBLE);
				
			setVisibilityControl(1205, View.VISIBLE);
			setVisibilityControl(1211, View.VISIBLE);
			
			setAbilityControl   (1203, mStatusView		);
			setAbilityControl	(1205, mSpeakerView	    );
			setAbilityControl	(1211, mMicView	        );
		}
		else
		{
		
			// The gallery is only filled when a set is given; _index is passed on as the string
			// data.get returns.
			if ( dataSet != null )
			{
				mGallery.setDataSet(dataSet, data.get("_index"), listener);
			}
			
			// Each capability is asked of the native player with this camera's identity. A control
			// becomes visible only when Tive.SUCCEEDED accepts the result; otherwise it stays
			// hidden from initialize.
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(0, mBrand, mModelType, mModel, mMediaType)))
			{
				setVisibilityControl(1205, visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableSmartFocus(0, mBrand, mModelType, mModel, mMediaType)))
			{
				setVisibilityControl(1210, visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(0, mBrand, mModelType, mModel, mMediaType)))
			{
				setVisibilityControl(1211, visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableLight(0, mBrand, mModelType, mModel, mMediaType)))
			{
				setVisibilityControl(1212, visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZPanTilt(0, mBrand, mModelType, mModel, mMediaType)))
			{
				mJoystick.setVisibility(visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZZoom(0, mBrand, mModelType, mModel, mMediaType)))
			{
				mSlideBar.setVisibility(visibility);
			}
			if( Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAdvancedMenu(0, mBrand, mModelType, mModel, mMediaType)))
			{
				setVisibilityControl(1222, visibility);
			}
			
			
			
			// Repaints the toggle buttons from the current booleans, so any toggles made before
			// this call are kept.
			setAbilityControl(1203, mStatusView);
			setAbilityControl(1205, mSpeakerView);
			setAbilityControl(1202, mFreezeView);
			setAbilityControl(1201, mRecordView);
			setAbilityControl(1210, mSmartFocusView);
			setAbilityControl(1211, mMicView);
			setAbilityControl(1212, mLightView);
		
		}

		
	}
	
	/**
	 * fps comes from the caller, while both bitrates and the resolution are polled from the native
	 * player using the identity set by initWithSet.
	 */
	public void ping(int fps)
	{
		setFPS(fps);
		setVideoBps (jniRTSP.getInstance().GetVideoBps (0, mBrand, mModelType, mModel, mMediaType));
		setVideoResolution(jniRTSP.getInstance().GetVideoWidth (0, mBrand, mModelType, mModel, mMediaType), 
				           jniRTSP.getInstance().GetVideoHeight(0, mBrand, mModelType, mModel, mMediaType));
		setAudioBps (jniRTSP.getInstance().GetAudioBps (0, mBrand, mModelType, mModel, mMediaType));
	}
	
	public void onClick(View v) {
		// mHandler acts only as a gate: until setHandler is called, every click is dropped,
		// including those bound for mListener.
		if(mHandler != null)
		{
			int viewId = v.getId();
			switch(viewId)
			{
			case R.id.tiveviewer_btn_freeze:
				// The background is set from the new state before the field flips, so afterwards
				// both agree.
				setAbilityControl(1202, !mFreezeView);
				mFreezeView = !mFreezeView ? true : false;
				break;
			case R.id.tiveviewer_btn_light:
				setAbilityControl(1212, !mLightView);
				mLightView = mLightView ? false : true;
				// light mode: 2 when switched on, 0 when off
				int lightMode = (mLightView == true)?2:0;
				jniRTSP.getInstance().SetControlLight(0, mBrand, mModelType, mModel, mMediaType, lightMode);
				break;
			case R.id.tiveviewer_btn_status:  
				setOnStatusBtnAndView( !mStatusView ? true : false );
				break;
				
			// Every other button, such as back, record, snapshot, screen and advanced, goes to
			// mListener with -1 as the second argument.
			default:
				if(mListener != null)
				{
					mListener.onTiveClick(viewId, -1);
				}
			 	
				break;
			}
		}
	}

	/**
	 * The freeze state changes only through the freeze button in onClick.
	 */
	public boolean isFreezing() { return mFreezeView;}
	
	/**
	 * Builds new RelativeLayout params each call, so rules from the previous orientation are
	 * dropped. Any orientation other than 1 or 2 applies params with no rules. Gallery visibility
	 * follows the orientation, but a P2P camera keeps it GONE.
	 */
	public void setParentOrientation(int orientation)
	{
		View view = findViewById(R.id.tiveviewer_top_control);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 		
		// 2: landscape, 1: portrait
		if(orientation == 2)
		{
			// Landscape puts the top control left of the bottom control, aligned to its top and to
			// the parent's bottom, and hides the gallery.
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.LEFT_OF, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if(mGallery != null) setVisibilityControl(1221, View.GONE);
		}
		else if(orientation == 1)
		{


			// Portrait stacks the top control above the bottom control, aligned right, and shows
			// the gallery.
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ABOVE, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);			
			if(mGallery != null) setVisibilityControl(1221, View.VISIBLE);
		}
		view.setLayoutParams(params);		
	}
	
	private void stopSlide()
	{
		// Clearing the flag first lets the next nonzero slide value start a zoom command again.
		mIsSlideMoving = false;
		// PTZ mode 9 stops the zoom
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 9, 0, 0, mDeviceChannel);
	}
	
	private void stopJoystick()
	{
		// PTZ mode 0 stops pan/tilt
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel);
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel); 
		// Resetting the direction and last position lets the next move resend its direction, even
		// if it matches the one before release.
		mDirection = -1;
		mMovedX = 0;
		mMovedY = 0;
	}
	
	/**
	 * A zero value stops zoom only while one is running, so repeated zeros send nothing. Any
	 * nonzero value sends a command on every call, even with the same sign: -3 then -5 sends mode
	 * 10 twice, and a positive value sends mode 11.
	 */
	public void OnSlideMoved(int value) 
	{
		if(mIsSlideMoving == true)
		{
			if(value == 0)
			{
				stopSlide();
				return;
			}
		}
		else
		{
			if(value == 0)
			{
				return;
			}			
		}
		
		mIsSlideMoving = true;
		if(value < 0)
		{			
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 10, 0, 0, mDeviceChannel);			
		}
		else if(value > 0)
		{
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 11, 0, 0, mDeviceChannel);			
		}
	}

	/**
	 * Releasing the slide bar and its return to center both stop the zoom.
	 */
	public void OnSlideReleased() 
	{
		stopSlide();
	}
	
	public void OnSlideReturnedToCenter() 
	{
		stopSlide();
	}
	
	/**
	 * Ignored while the joystick reports pointer id -1. A command goes out only when the position
	 * changes and maps to a new, non-negative direction, and the direction itself is sent as the
	 * PTZ mode. For example, moving from (10,0) to (20,0) sends nothing more if both map to the
	 * same direction, though the stored position still updates.
	 */
	public void OnJoystickMoved(int pan, int tilt) 
	{
		if(mJoystick.getPointerId() == -1)
			return;
		
		if(mMovedX != pan || mMovedY != tilt)
		{
			mMovedX = pan;
			mMovedY = tilt;
						
			int direction = mJoystick.getDirection(mMovedX, mMovedY);
			if(mDirection == direction || direction < 0)
				return;
			
			mDirection = direction;
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);		
		}
		
	}

	/**
	 * Releasing the joystick and its return to center both send the stop and reset the tracked
	 * state.
	 */
	public void OnJoystickReleased() 
	{
		stopJoystick();
	}
	
	public void OnJoystickReturnedToCenter() 
	{
		stopJoystick();
	}

	/**
	 * Each tick flips the record background and its state, which produces the blinking while the
	 * timer runs.
	 */
	public void OnTiveTimer(int timerID) 
	{
		setAbilityControl(1201, !mRecordView);
		mRecordView = !mRecordView;		
	}
	
}
