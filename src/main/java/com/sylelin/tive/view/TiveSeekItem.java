/*
 * One cell of TiveSeekBar: an inflated layout with a label and a colored marker view, sized by its
 * parent bar.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennorel.TOTOLINK.R;

public class TiveSeekItem extends LinearLayout
{
	// Member variables -----------------------------------------------------------
	private Context mContext = null;
	private TextView mText = null;
	private View mView = null;

	// Constructor ----------------------------------------------------------------
	public TiveSeekItem(Context context)
	{
		super(context, null);
		mContext = context;
		initialize();
	}
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_seekitem, this, true);
		
		mView = findViewById(R.id.tive_seekitem_view);
		mText = (TextView)findViewById(R.id.tive_seekitem_text);
	}
	
	public void setText(String text)
	{
		// The null checks make setText and setColor no-ops if the inflated layout lacks the
		// expected view.
		if(mText != null)
		{
			mText.setText(text);
		}
	}

	public void setColor(int color)
	{
		if(mView != null)
		{
			mView.setBackgroundColor(color);
		}
	}

	public void setParams(int width, int height)
	{
		// The height argument is ignored and height is always WRAP_CONTENT; LayoutParams here is
		// LinearLayout's, matching the LinearLayout row that TiveSeekBar adds cells to.
		setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}
}
