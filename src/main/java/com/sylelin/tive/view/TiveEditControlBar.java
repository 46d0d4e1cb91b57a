/*
 * An OK and Cancel bar that slides vertically in and out of view. Both buttons pass their view IDs
 * to the OnTiveClickListener with -1 as the second argument. setMode runs a 200 ms slide, and
 * hiding finishes in onAnimationEnd, which makes the bar invisible only after the slide has
 * played.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class TiveEditControlBar extends LinearLayout implements View.OnClickListener, Animation.AnimationListener
{
	public static final int MODE_SHOW = 1;
	public static final int MODE_HIDE = 2;
	
	private Context	mContext = null;
	private OnTiveClickListener mListener = null;
	
	/**
	 * Used when the bar is created in code rather than inflated from a layout.
	 */
	public TiveEditControlBar(Context context)
	{
		super(context, null);
		mContext = context;
		initialize();
	}
	public TiveEditControlBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener tiveClickListener)
	{
		mListener = tiveClickListener;
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_list_edit_control, this, true);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_ok);
		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_cancel);
	}
	
	@Override
	public void onClick(View v)
	{
		if(mListener != null)
		{
			mListener.onTiveClick(v.getId(), -1);
		}
	}

	/**
	 * Offsets are fractions of the bar's own height: 1 means one full height below its resting
	 * place. Showing slides from 1 to 0 and decelerates; any other mode slides from 0 to 1 and
	 * accelerates.
	 */
	public void setMode(int mode)
	{
		int startY = 1;
		int endY = 0;
		int interpolator = android.R.anim.decelerate_interpolator;
		
		if(mode != MODE_SHOW)
		{
			startY = 0;
			endY = 1;
			interpolator = android.R.anim.accelerate_interpolator;
		}
		
		Animation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f
				, Animation.ABSOLUTE, 0.0f
				, Animation.RELATIVE_TO_SELF, startY
				, Animation.RELATIVE_TO_SELF, endY
				);
		animation.setDuration(200);
		animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, interpolator));

		// Only MODE_HIDE gets the end listener. Any other non-show value slides the bar out and
		// leaves it visible.
		if(mode == MODE_HIDE)
		{
			animation.setAnimationListener(this);
		}
		
		startAnimation(animation);
		
		// The view is made visible in both modes so that the hide slide can be seen;
		// onAnimationEnd hides it afterwards.
		this.setVisibility(View.VISIBLE);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
}
