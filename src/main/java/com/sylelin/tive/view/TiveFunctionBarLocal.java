/*
 * The local-camera version of the function bar. It hides the reload button and uses the camera
 * filter labels. The filter button opens a TiveSpinner whose choice comes back through the base
 * class's onSelectedItem. Every click, handled here or not, is also passed on to the click
 * listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class TiveFunctionBarLocal extends TiveFunctionBar
{
	public TiveFunctionBarLocal(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void initialize()
	{
		super.initialize();
		mButtonReload.setVisibility(View.GONE);
	}
	
	@Override
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener funcBarListener)
	{
		mFuncBarListener = funcBarListener;
		// Resets the selection to the first label whenever a listener is set.
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.camera_filter);
		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	private void click_functionbar_btn_filter()
	{
		TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_FILTER);
		// Passes the current index so the spinner opens on the active filter.
		spinner.setItems(getResources().getStringArray(R.array.camera_filter), mFilterIndex);
		spinner.show();
	}
	
	private void click_functionbar_btn_delete_keyword()
	{
		if(mEditTextKeyword != null)
		{
			mEditTextKeyword.setText("");
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		switch(viewId)
		{
		case R.id.functionbar_btn_delete_keyword:
			TiveLog.print("onClick:: functionbar_btn_delete_keyword");
			click_functionbar_btn_delete_keyword();
			break;
		case R.id.functionbar_btn_filter:
			TiveLog.print("onClick:: functionbar_btn_filter");
			click_functionbar_btn_filter();
			break;
		default:
			TiveLog.print("onClick:: default");
			break;
		}
		
		
		// Runs after the local handling, so the listener sees each click once the keyword or
		// spinner action has already started.
		if(mTiveClickListener != null)
		{
			mTiveClickListener.onTiveClick(v.getId(), -1);
		}
	}
}
