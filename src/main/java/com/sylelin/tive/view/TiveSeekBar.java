/*
 * Builds a labelled slider: a row of equal-width TiveSeekItem cells, one per value from minValue
 * up to but not including maxValue, with a SeekBar laid over them. The slider's padding is half a
 * cell on each side, so its thumb positions line up with the cell centers. changeLayout only
 * resizes the cells and padding, and user drags are reported to the listener as both progress and
 * actual value.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sylelin.tive.listener.OnTiveSeekBarListener;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

public class TiveSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener
{
	// Member variables -----------------------------------------------------------
	private Context mContext = null;
	
	private LinearLayout mLayout = null;
	private SeekBar mSlider = null;
	private OnTiveSeekBarListener mListener = null;
	
	private int     mBarWidth = -1;
	private int     mSeekId   = -1;
	private int     mLength   = -1;
	private int     mMinValue = -1;
	
	// Constructor ----------------------------------------------------------------
	public TiveSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_seek_bar, this, true);

		mLayout = (LinearLayout)findViewById(R.id.tive_seek_bar_layout);
		mSlider = (SeekBar)findViewById(R.id.tive_seek_bar_slider);

	}

	public void setSeekBar(int seekId, int minValue, int maxValue, int gapValue, int barWidth, ArrayList<Integer> listAlarm)
	{
		mSeekId = seekId;
		mMinValue = minValue;
		mBarWidth = barWidth;
		mLength = maxValue - minValue;
		
		// maxValue must exceed minValue, since a zero length divides by zero here. For example, 0
		// to 24 over 480 px gives 24 cells of 20 px, 10 px padding and a slider max of 23.
		int itemWidth = mBarWidth / mLength;
		int seekPadding = itemWidth / 2;

		for(int index = 0; index < mLength; index++)
		{
			TiveSeekItem item = new TiveSeekItem(mContext);
			item.setParams(itemWidth, 0);
			// With gapValue 6 over 24 cells, labels go on indices 0, 6, 12, 18 and the last one,
			// 23; gapValue 0 labels every cell.
			if(gapValue == 0
				|| index == 0
				|| index == (mLength - 1)
				|| (index % gapValue) == 0)
			{
				item.setText(String.valueOf(minValue + index));
			}
			// 1 marks an hour with an alarm
			if(listAlarm.get(index) == 1)
			{
				item.setColor(0xFFFF0000);
			}
			mLayout.addView(item);
		}

		mSlider.setTag(seekId);
		mSlider.setMax(mLength - 1);
		mSlider.setPadding(seekPadding, 0, seekPadding, 0);
		mSlider.setOnSeekBarChangeListener(this);
	}
	
	public void changeLayout(int barWidth)
	{
		// Expects setSeekBar to have run so that mLength and the cells exist; an unchanged width
		// returns early.
		if(mLayout == null || mSlider == null || mBarWidth == barWidth)
		{
			return;
		}
		
		mBarWidth = barWidth;
		
		int itemWidth = barWidth / mLength;
		int seekPadding = itemWidth / 2;
		
		for(int index = 0; index < mLength; index++)
		{
			TiveSeekItem item = (TiveSeekItem)mLayout.getChildAt(index);
			if(item != null)
			{	
				item.setParams(itemWidth, 0);
			}
		}
		
		mSlider.setPadding(seekPadding, 0, seekPadding, 0);
	}
	
	public void clearBar()
	{
		mSlider.setProgress(0);
	}

	public void setProgress(int value)
	{
		mSlider.setProgress(value);
	}
	
	public void setOnTiveSeekBarListener(OnTiveSeekBarListener listener)
	{
		this.mListener = listener;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Changes made through setProgress or clearBar arrive with fromUser false and are not
		// forwarded.
		if(mListener != null && fromUser == true)
		{
			mListener.onTiveSeekChanged(mSeekId, progress, mMinValue + progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
