/*
 * A compound view that inflates tive_date_picker into itself and sets up its DatePicker with a
 * fixed starting date, with this view as the change listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.zennorel.TOTOLINK.R;

public class TiveDatePicker extends LinearLayout implements DatePicker.OnDateChangedListener
{
	private Context mContext = null;
	private DatePicker mDatePicker = null;
	
	public TiveDatePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tive_date_picker, this, true);
        mDatePicker = (DatePicker)this.findViewById(R.id.tive_date_picker);
        // DatePicker months are zero-based, so the middle argument is a month index rather than a
        // calendar month number.
        mDatePicker.init(2012, 1, 4, this);
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		
	}
}
