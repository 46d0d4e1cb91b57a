/*
 * Overlay control bar for a recorder's video view: a toggle button slides the button panel in and
 * out, and the panel's screen, freeze, snap, audio, mic and search buttons report presses to two
 * listeners. The constructor inflates the layout and hides every button. initWithSet must then be
 * called to store the listeners and reveal the buttons for live or replay mode, and onScreenButton
 * reveals the screen button on its own. Freeze, audio and mic keep on/off flags here, shown
 * through their background icon. offAbilityAudio and offAbilityMic let callers reset the last two
 * without a listener callback.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

//
//  DVR의 비디오를 화면에 보여지는 크기(Thumbnail,기본크기,full )를 조절하개 위한 버튼을 가진 View
//  기능{Screen Control}
//		1.Freeze
//		2.Snap
//		3.Audio
//		4.Mic
//		5.Search

public class TiveRecorderControlMainView extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Values for initWithSet's controlMode; any other value leaves all mode-dependent buttons
	 * hidden.
	 */
	public static final int MODE_LIVE			= 1;
	public static final int MODE_REPLAY		= 2;
	
	/**
	 * Selectors for startAnimation; they only need to differ from each other.
	 */
	private final int ANIMATION_EXIT				= 1;
	private final int ANIMATION_ENTER		= 2;
	
	private Context mContext 							= null;
	private OnTiveClickListener mClickListener 			= null;
	private OnTiveThumbClickListener mClickThumbListener	= null;
	
	private ToggleButton mToggleBtn 					= null;
	private View mControlLayout 						= null;
	
	private Button mScreen 								= null;
	private Button mFreeze 								= null;
	private Button mSnap 								= null;
	private Button mAudio 								= null;
	private Button mMic 									= null;
	private Button mSearch								= null;
	
	private Drawable mDrawableLeft 						= null;
	private Drawable mDrawableRight 					= null;
	
	/**
	 * Flags flipped by onClick and mirrored in the button icon by setAbilityControl; they start
	 * false, so the first initWithSet shows the off icons.
	 */
	private boolean mFreezeView							= false;
	private boolean mAudioView							= false;
	private boolean mMicView								= false;

	public TiveRecorderControlMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initLayout();
	}
	
	/**
	 * Removes the inflated children; the button fields keep referencing the detached views.
	 */
	public void release()
	{
		removeAllViews();
	}
	
	/**
	 * The listeners must be set here before any screen, snap, audio, mic or search press reaches
	 * onClick, which calls them without a null check. Live mode reveals freeze and snap, replay
	 * mode reveals snap and search; audio and mic are not revealed here.
	 */
	public void initWithSet(int controlMode, Handler handler,OnTiveClickListener clicklistener, OnTiveThumbClickListener clickThumbListener, 
												int hwVendor, int hwType, int extVendor, int extType, int maxChannel)
	{
		mClickListener 	= clicklistener;
		mClickThumbListener	= clickThumbListener;
		
		if( TiveRecorderControlMainView.MODE_LIVE == controlMode )
		{
			mFreeze.setVisibility(View.VISIBLE);
			mSnap.setVisibility(View.VISIBLE);
		}
		else if( TiveRecorderControlMainView.MODE_REPLAY == controlMode )
		{
			mSnap.setVisibility(View.VISIBLE);
			mSearch.setVisibility(View.VISIBLE);
		}
		
		// Starts with the right-facing drawable, matching the shown panel; onClick picks the
		// drawable again on every toggle press.
		mToggleBtn.setBackgroundDrawable(mDrawableRight);
		
		// Applies the current flags to the icons, so a repeated call keeps icons and flags in
		// step.
		setAbilityControl(R.id.tiveviewer_btn_freeze, mFreezeView);
		setAbilityControl(R.id.tiveviewer_btn_audio, mAudioView);
		setAbilityControl(R.id.tiveviewer_btn_mic, mMicView);
	}
	
	public void onScreenButton()
	{
		mScreen.setVisibility(View.VISIBLE);
	}
	
	public boolean isFreezing()
	{
		return mFreezeView;
	}
	
	public boolean isAudioPlay()
	{
		return mAudioView;
	}
	
	/**
	 * Clears the flag and icon without calling the click listener, unlike a user press on the
	 * audio button.
	 */
	public void offAbilityAudio()
	{
		mAudioView = false;
		setAbilityControl(R.id.tiveviewer_btn_audio, mAudioView);
	}
	
	public void offAbilityMic()
	{
		mMicView = false;
		setAbilityControl(R.id.tiveviewer_btn_mic, mMicView);
	}
	
	// 기본 Layout을 초기화하고  Layout에서 제어하고자 하는  View를 설정한다.
	private void initLayout()
	{
		LayoutInflater mInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view with true makes the layout's views its children, so the lookups
		// below can find them.
		mInflate.inflate(R.layout.recorder_control_main, this, true);
		
		mDrawableLeft = getResources().getDrawable(R.drawable.dvr_toggle_left);
		mDrawableRight = getResources().getDrawable(R.drawable.dvr_toggle_right);
		// Alpha 200 of 255 makes the right-facing toggle drawable slightly translucent; the left
		// one stays opaque.
		mDrawableRight.setAlpha(200);
		
		// Each button gets this view as its click listener, so every press arrives at onClick.
		mToggleBtn = (ToggleButton)TiveUtil.setViewWithClickListener(this, this, R.id.recorder_control_main_toggle);
		mControlLayout = findViewById(R.id.recorder_control_main_layout);
		
		mScreen = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_screen);
		mFreeze = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_freeze);
		
		mSnap = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_snap);
		mAudio = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_audio);
		mMic = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_mic);
		
		mSearch = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_func_button_search);
		
		// All function buttons start hidden; initWithSet and onScreenButton reveal the ones
		// wanted.
		mScreen.setVisibility(View.GONE);
		mFreeze.setVisibility(View.GONE);
		
		mSnap.setVisibility(View.GONE);
		mAudio.setVisibility(View.GONE);
		mMic.setVisibility(View.GONE);
		
		mSearch.setVisibility(View.GONE);
	}
	
	//	 설정하고자 하는 기능에 Ability에 따라 Icon을 설정한다.
	private void setAbilityControl(int viewer_control_id, boolean ability)
	{
		// Ids other than the three cases are ignored. For example, ability true on the audio id
		// sets button_speaker, false sets speaker_e.
		switch( viewer_control_id )
		{
			case R.id.tiveviewer_btn_freeze :
				if( true == ability )
					mFreeze.setBackgroundResource(R.drawable.button_freeze);
				else
					mFreeze.setBackgroundResource(R.drawable.freeze_e);
				break;
				
			case R.id.tiveviewer_btn_audio :
				if( true == ability )
					mAudio.setBackgroundResource(R.drawable.button_speaker);
				else
					mAudio.setBackgroundResource(R.drawable.speaker_e);
				break;
				
			case R.id.tiveviewer_btn_mic :
				if( true == ability )
					mMic.setBackgroundResource(R.drawable.button_mic);
				else
					mMic.setBackgroundResource(R.drawable.mic_e);
				break;
		}
	}
	
	//	 기본 Layout중 좌측 버튼을 중심으로 에니메이션 효과를 설정
	private void startAnimation(final View v,int mode)
	{
		Animation mAni = null;
		// Exit hides the view only when the slide-out ends, so it stays visible while moving;
		// INVISIBLE keeps its space in the layout.
		if( ANIMATION_EXIT == mode )
		{
			mAni = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
    			mAni.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.INVISIBLE);
					}
			});
		}
    	
		// Enter shows the view as the slide-in starts, so the animation is visible from its first
		// frame.
		if( ANIMATION_ENTER == mode )
		{
			mAni = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
    			mAni.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {}
			});
		}

		v.startAnimation(mAni);
	}
	
	public void onClick(View v)
	{
		int tagId = v.getId();

		if( R.id.recorder_control_main_toggle == tagId )
		{
			// A ToggleButton has already flipped its checked state when onClick runs, so checked
			// means the panel is being opened.
			if( mToggleBtn.isChecked() ) 
			{
				mToggleBtn.setBackgroundDrawable(mDrawableRight);
				startAnimation(mControlLayout, ANIMATION_ENTER);
			}
			else
			{
				mToggleBtn.setBackgroundDrawable(mDrawableLeft);
				startAnimation(mControlLayout, ANIMATION_EXIT);
			}
		}
		else if( R.id.tiveviewer_btn_screen == tagId )
		{
			mClickThumbListener.onThumbClick(v, 0);
		}
		else if( R.id.tiveviewer_btn_freeze == tagId )
		{
			// Freeze only flips the local flag and icon; callers read it through isFreezing and no
			// listener is notified.
			mFreezeView = (mFreezeView == true) ? false : true;
			setAbilityControl(R.id.tiveviewer_btn_freeze, mFreezeView);
		}
		else if( R.id.tiveviewer_btn_snap == tagId )
		{
			mClickListener.onTiveClick(R.id.tiveviewer_btn_snap, 0);
		}
		else if( R.id.tiveviewer_btn_audio == tagId )
		{
			// The flag and icon change before the listener is called, so the listener is told the
			// new state.
			mAudioView = (mAudioView == true) ? false : true;
			setAbilityControl(R.id.tiveviewer_btn_audio, mAudioView);
			mClickListener.onTiveClick(R.id.tiveviewer_btn_audio, Tive.SUCCEEDED(mAudioView));
		}
		else if( R.id.tiveviewer_btn_mic == tagId )
		{
			mMicView = (mMicView == true) ? false : true;
			setAbilityControl(R.id.tiveviewer_btn_mic, mMicView);
			mClickListener.onTiveClick(R.id.tiveviewer_btn_mic, Tive.SUCCEEDED(mMicView));
		}
		else if( R.id.remote_replay_func_button_search == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_func_button_search, 0);
		}
	}
}
