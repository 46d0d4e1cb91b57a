/*
 * The P2P version of the function bar. It keeps the reload button visible and uses the P2P filter
 * labels. The filter button opens a TiveSpinner whose choice returns through the base class's
 * onSelectedItem. Every click is then passed on to the click listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class TiveFunctionBarP2P extends TiveFunctionBar
{
	public TiveFunctionBarP2P(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void initialize()
	{
		super.initialize();
	}
	
	@Override
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener funcBarListener)
	{
		// Also resets the filter to the first P2P label, so any earlier selection is discarded.
		mFuncBarListener = funcBarListener;
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.p2p_filter);
		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	/**
	 * Reload has no action of its own here; callers see it only through the forwarded click in
	 * onClick.
	 */
	private void click_functionbar_btn_reload()
	{
	}
	
	private void click_functionbar_btn_filter()
	{
		TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_FILTER);
		// The spinner opens on the current filter index, matching the label shown in the bar.
		spinner.setItems(getResources().getStringArray(R.array.p2p_filter), mFilterIndex);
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
		case R.id.functionbar_btn_reload:
			TiveLog.print("onClick:: functionbar_btn_reload");
			click_functionbar_btn_reload();
			break;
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
		
		
		// Every click is forwarded with -1 after the switch, including reload and clicks that fall
		// to the default case.
		if(mTiveClickListener != null)
		{
			mTiveClickListener.onTiveClick(v.getId(), -1);
		}
	}
}
