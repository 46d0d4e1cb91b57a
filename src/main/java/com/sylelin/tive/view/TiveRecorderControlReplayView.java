/*
 * Slide-out playback control bar for recorded video: a toggle shows or hides a panel of nine
 * transport buttons, and each press is forwarded to the click listener together with the button's
 * current state tag. The constructor only inflates the layout and loads the toggle drawables.
 * initWithSet must follow, since it looks up the toggle and panel, attaches this view as click
 * listener, tags every button as disabled and then marks play/pause enabled. setAbilityControl
 * switches a button's icon and tag by command number, getPause reads back the play/pause tag, and
 * setParentOrientation rearranges the three button groups for landscape or portrait.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.res.Configuration;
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
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveRecorderControlReplayView extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Values stored as view tags on the transport buttons and handed to the listener with every
	 * press; getPause returns one of them.
	 */
	public final int BTN_STATE_DISENABLE					= 0;
	public final int BTN_STATE_ENABLE						= 1;
	
	
	/**
	 * Selectors for startAnimation; they only need to differ from each other.
	 */
	private final int ANIMATION_EXIT							= 1;
	private final int ANIMATION_ENTER						= 2;
	
	private Context mContext 									= null;
	private OnTiveClickListener mClickListener 		= null;
	
	/**
	 * Stays null until initWithSet runs, which is also when the toggle gets its click listener.
	 */
	private ToggleButton mToggleBtn 							= null;
	private View mControlLayout 								= null;
	
	private Drawable mDrawableLeft 									= null;
	private Drawable mDrawableRight 									= null;

	public TiveRecorderControlReplayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initLayout();
	}

	/**
	 * Removes the inflated children; later findViewById lookups in setAbilityControl, getPause and
	 * setParentOrientation then find nothing.
	 */
	public void release()
	{
		removeAllViews();
	}

	public void initWithSet(Handler handler, OnTiveClickListener listener)
	{
		mClickListener 	= listener;
		
		// Views are looked up and wired here rather than in initLayout, so onClick,
		// setAbilityControl's tags and getPause depend on this call having run.
		mToggleBtn = (ToggleButton)TiveUtil.setViewWithClickListener(this, this, R.id.recorder_control_replay_toggle);
		mControlLayout = findViewById(R.id.recorder_control_replay_layout);
		
		// Every button starts tagged BTN_STATE_DISENABLE (0), which is what its press reports
		// until setAbilityControl changes it.
		View view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_goto_first);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_fast_backward_play);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_backward_play);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_backward_step);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_play_and_pause);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_forward_step);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_forward_play);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_fast_forward_play);
		view.setTag(BTN_STATE_DISENABLE);
		view = TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_goto_last);
		view.setTag(BTN_STATE_DISENABLE);
		
		mToggleBtn.setBackgroundDrawable(mDrawableRight);
		
		// Command 5 is the play/pause button: it gets the p_ps_b_d icon and BTN_STATE_ENABLE, so
		// getPause returns 1 right after this call.
		setAbilityControl(5, true);			//기본적으로 set하고 시작한다.
		
		// The step and goto buttons are hidden here; they keep the tags set above, and
		// setAbilityControl still updates them while hidden.
		Button controlBtnBackwardStep = (Button)findViewById(R.id.remote_replay_btn_backward_step);
		controlBtnBackwardStep.setVisibility(View.GONE);
		Button controlBtnForwardStep = (Button)findViewById(R.id.remote_replay_btn_forward_step);
		controlBtnForwardStep.setVisibility(View.GONE);
		Button controlBtnGotoFirst = (Button)findViewById(R.id.remote_replay_btn_goto_first);
		controlBtnGotoFirst.setVisibility(View.GONE);
		Button controlBtnGotoLast = (Button)findViewById(R.id.remote_replay_btn_goto_last);
		controlBtnGotoLast.setVisibility(View.GONE);
	}
	/**
	 * Maps a command number to one button: 1 goto last, 2 fast forward, 3 forward play, 4 forward
	 * step, 5 play/pause, 6 backward step, 7 backward play, 8 fast backward, 9 goto first; any
	 * other number does nothing. bState true sets the p_*_b_d icon and BTN_STATE_ENABLE, false
	 * sets the button_pbc_* icon and BTN_STATE_DISENABLE. For example (3, false) gives forward
	 * play the button_pbc_play icon and tag 0, which its next press reports to the listener.
	 */
	public void setAbilityControl(int nCommand, boolean bState)
	{
		Button control_btn;
		
		switch(nCommand)
		{
			case 3:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_forward_play);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_fw_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_play);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 2:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_fast_forward_play);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_ff_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_ff);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 4:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_forward_step);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_fws_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_forward_step);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 5:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_play_and_pause);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_ps_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_pause);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 6:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_backward_step);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_bws_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_backward_step);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 7:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_backward_play);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_bw_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_rplay);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 8:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_fast_backward_play);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_fb_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_rw);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 9:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_goto_first);
				if( bState == true)				
				{
					control_btn.setBackgroundResource(R.drawable.p_gf_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_gotofirst);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;
			case 1:
			{
				control_btn = (Button)findViewById(R.id.remote_replay_btn_goto_last);
				if( bState == true)
				{
					control_btn.setBackgroundResource(R.drawable.p_gl_b_d);
					control_btn.setTag(BTN_STATE_ENABLE);
				}
				else
				{
					control_btn.setBackgroundResource(R.drawable.button_pbc_gotolast);
					control_btn.setTag(BTN_STATE_DISENABLE);
				}
			}
			break;

		}
	}
	
	/**
	 * Replaces the three groups' layout parameters with new wrap-content ones, so any positioning
	 * rules the layout file gave them are dropped. Orientations other than landscape and portrait
	 * leave them unchanged.
	 */
	public void setParentOrientation(int orientation)
	{
		LayoutParams layoutParams_left 		= null;
		LayoutParams layoutParams_right 		= null;
		LayoutParams layoutParams_center 	= null;
		
		View left_button_layout 		= null;
		View right_button_layout 	= null;
		View center_button_layout 	= null;
		
		layoutParams_left 	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_right 	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_center 	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		left_button_layout 	 = findViewById(R.id.remote_replay_controller_bottom_left);
		right_button_layout  = findViewById(R.id.remote_replay_controller_bottom_right);
		center_button_layout = findViewById(R.id.remote_replay_controller_bottom_center);
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape puts the groups in one row: the center group centered, the left and right
			// groups placed beside it.
			layoutParams_center.addRule(CENTER_HORIZONTAL);
			
			layoutParams_left.addRule(LEFT_OF, R.id.remote_replay_controller_bottom_center);
			layoutParams_right.addRule(RIGHT_OF, R.id.remote_replay_controller_bottom_center);
			
			center_button_layout.setLayoutParams(layoutParams_center);
			left_button_layout.setLayoutParams(layoutParams_left);
			right_button_layout.setLayoutParams(layoutParams_right);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait places the left and right groups on either side of a dummy view, then moves
			// the center group below the left group, centered horizontally.
			layoutParams_left.addRule(LEFT_OF, R.id.remote_replay_controller_bottom_dummy);
			layoutParams_right.addRule(RIGHT_OF, R.id.remote_replay_controller_bottom_dummy);
			
			layoutParams_center.addRule(BELOW, R.id.remote_replay_controller_bottom_left);
			layoutParams_center.addRule(CENTER_HORIZONTAL);
			
			left_button_layout.setLayoutParams(layoutParams_left);
			right_button_layout.setLayoutParams(layoutParams_right);
			center_button_layout.setLayoutParams(layoutParams_center);
		}
	}
	/**
	 * Returns the play/pause tag: 1 after setAbilityControl(5, true), 0 after setAbilityControl(5,
	 * false). Call only after initWithSet, which sets the Integer tag the cast expects.
	 */
	public int getPause()
	{
		Button control_btn;
		control_btn = (Button)findViewById(R.id.remote_replay_btn_play_and_pause);
		return (Integer)control_btn.getTag();
	}
	/**
	 * Only inflates and loads the toggle drawables; view lookups wait for initWithSet.
	 */
	private void initLayout()
	{
		LayoutInflater mInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflate.inflate(R.layout.recorder_control_replay, this, true);

		mDrawableLeft = getResources().getDrawable(R.drawable.dvr_toggle_left);
		mDrawableRight = getResources().getDrawable(R.drawable.dvr_toggle_right);
		// Alpha 200 of 255 dims the right-facing drawable used while the panel is open.
		mDrawableRight.setAlpha(200);
	}

	private void startAnimation(final View v,int mode)
	{
		Animation mAni = null;
		// Exit hides the panel only when the slide-out ends; INVISIBLE keeps its space in the
		// layout.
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
    		
		// Enter makes the panel visible as the slide-in starts, so the motion is seen from its
		// first frame.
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

		if( R.id.recorder_control_replay_toggle == tagId )
		{
			// The toggle's checked state has already flipped when this runs: checked slides the
			// panel in with the right drawable, unchecked slides it out with the left one.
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
		else if( R.id.remote_replay_btn_goto_first == tagId )
		{
			// Each transport press passes its id and its current tag, 0 or 1, so the listener
			// learns which icon set the button was showing when pressed.
			mClickListener.onTiveClick(R.id.remote_replay_btn_goto_first, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_fast_backward_play == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_fast_backward_play, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_backward_play == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_backward_play, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_backward_step == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_backward_step, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_play_and_pause == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_play_and_pause, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_forward_step == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_forward_step, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_forward_play == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_forward_play, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_fast_forward_play == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_fast_forward_play, (Integer) v.getTag());
		}
		else if( R.id.remote_replay_btn_goto_last == tagId )
		{
			mClickListener.onTiveClick(R.id.remote_replay_btn_goto_last, (Integer) v.getTag());
		}
		////////////////////////////여기는 동작할 필요가 없다.
		else
		{
			// Reached for clicks from any view not handled above; it only logs.
			TiveLog.print("Not define onClick");
		}
	}
}
