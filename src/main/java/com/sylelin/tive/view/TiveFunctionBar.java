/*
 * The shared base for a search and filter bar. It inflates the bar's layout and wires the reload,
 * filter and delete-keyword buttons to subclass onClick methods, and the keyword field to this
 * TextWatcher. Subclasses load the filter labels into mFilters in setOnTiveFuncBarListener, and
 * that must happen before clearFilter or onSelectedItem, which both index the array. Keyword
 * edits, filter choices and clears are reported to the OnTiveFuncBarListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public abstract class TiveFunctionBar extends LinearLayout implements View.OnClickListener, TextWatcher, OnTiveSpinnerListener
{
	/**
	 * Spinner ID that subclasses pass to TiveSpinner, so onSelectedItem can tell filter selections
	 * apart.
	 */
	protected final int SPINNER_FILTER = 1;
	protected Context mContext = null;
	protected OnTiveFuncBarListener mFuncBarListener = null;
	protected OnTiveClickListener mTiveClickListener = null;
	protected EditText mEditTextKeyword = null;
	protected TextView mTextViewFilter = null;
	protected Button mButtonReload = null;
	protected Button mButtonSelectFilter = null;
	protected Button mButtonDeleteKeyword = null;
	protected String[] mFilters = null;
	/**
	 * Stays -1 until a subclass sets it to 0; isFiltering reports true while it is -1.
	 */
	protected int mFilterIndex = -1;
	
	public TiveFunctionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	protected void initialize()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.functionbar, this, true);
		
		mButtonReload = (Button) findViewById(R.id.functionbar_btn_reload);
		mButtonSelectFilter = (Button) findViewById(R.id.functionbar_btn_filter);
		mButtonDeleteKeyword = (Button) findViewById(R.id.functionbar_btn_delete_keyword);
		mTextViewFilter = (TextView) findViewById(R.id.functionbar_text_filter);
		mEditTextKeyword = (EditText) findViewById(R.id.functionbar_edit_search);
		
		mButtonReload.setOnClickListener(this);
		mButtonSelectFilter.setOnClickListener(this);
		mButtonDeleteKeyword.setOnClickListener(this);
		mEditTextKeyword.addTextChangedListener(this);
	}
	
	public void release()
	{
		removeAllViews();
	}
	
	/**
	 * True when any filter other than the first is selected, or when the keyword field is not
	 * empty by TiveUtil.isEmptyEditText.
	 */
	public boolean isFiltering()
	{
		return (mFilterIndex != 0) || (TiveUtil.isEmptyEditText(mContext, mEditTextKeyword) == false);
	}
	
	public void clearFilter()
	{
		mFilterIndex = 0;
		mTextViewFilter.setText(mFilters[mFilterIndex]);
		// Clearing the text fires onTextChanged, so the listener gets onTiveTextChanged with an
		// empty keyword before onTiveClearFilter.
		mEditTextKeyword.setText("");
		
		if(mFuncBarListener != null)
		{
			mFuncBarListener.onTiveClearFilter();
		}
	}
	
	@Override
	public abstract void onClick(View v);
	
	public abstract void setOnTiveFuncBarListener(OnTiveFuncBarListener funcBarListener);
	
	public void setOnTiveClickListener(OnTiveClickListener tiveClickListener)
	{
		mTiveClickListener = tiveClickListener;
	}
	
	
	public void disableSpinner()
	{
		View spinner = findViewById(R.id.functionbar_spinner_filter);
		spinner.setVisibility(View.GONE);
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
		String keyword = "";
		int visibility = View.VISIBLE;
		
		// An empty field sends an empty keyword and hides the delete button. Any text shows the
		// button and sends the full text.
		if(TiveUtil.isEmptyEditText(mContext, mEditTextKeyword) == true)
		{
			visibility = View.GONE;
		}
		else
		{
			keyword = mEditTextKeyword.getText().toString();
		}
		
		if(mButtonDeleteKeyword != null)
		{
			mButtonDeleteKeyword.setVisibility(visibility);
		}
		
		if(mFuncBarListener != null)
		{
			mFuncBarListener.onTiveTextChanged(keyword);
		}
	}
	
	@Override
	public boolean onSelectedItem(int spinnerId, int selectedItem)
	{
		if(spinnerId == SPINNER_FILTER)
		{
			mFilterIndex = selectedItem;
			// selectedItem is used directly as an index into mFilters, so it must fall inside the
			// label array that the spinner was given.
			mTextViewFilter.setText(mFilters[mFilterIndex]);
			
			if(mFuncBarListener != null)
			{
				mFuncBarListener.onTiveFilterChanged(selectedItem);
			}
		}
		return false;
	}
}
