/*
 * Shared base for one row of the remote setup screen: it keeps the row's index, label, value
 * provider and the provider's value array, and each subclass inflates its own layout in initLayout
 * and assigns mLayout there.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.zennorel.TOTOLINK.R;

public abstract class TiveRemoteSetupItemLayoutView extends LinearLayout
{
    // Member variables -----------------------------------------------------------
    protected Context mContext = null;
    protected RelativeLayout mLayout = null;
    
    private int mItemIndex = 0;
    protected String mItemString = null;
    protected TiveRemoteSetupItemValueProvider mItemValueProvider = null; 
	protected String[] mStringArrayItemValue = null;
	
    public TiveRemoteSetupItemLayoutView(Context context, int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider)
    {
        super(context);
        mContext = context;
        mItemIndex = itemIndex;
        mItemString = itemString;
        mItemValueProvider = itemValueProvider;
        mStringArrayItemValue = mItemValueProvider.getArray();
    }    
    
	/**
	 * The base constructor does not call this; each subclass calls it from its own constructor, so
	 * mLayout is null until then.
	 */
	protected abstract void initLayout();
	
	public void setTail() 
	{
		// Padding is saved first and restored after the background is set, since a background
		// drawable can replace the view's padding with its own.
		int mBottom = mLayout.getPaddingBottom();
		int mLeft = mLayout.getPaddingLeft();
		int mRight = mLayout.getPaddingRight();
		int mTop = mLayout.getPaddingTop();
		mLayout.setBackgroundResource(R.drawable.selector_list_3);
		mLayout.setPadding(mLeft, mTop, mRight, mBottom);
	}

	public int getItemValue(int itemIndex)
	{
		// Returns -1 for any index other than this row's, so a caller can ask every row with the
		// same index.
		int ItemValue = -1;
		
		if(itemIndex == mItemIndex)
		{
			ItemValue = mItemValueProvider.getIndex();
		}
		
		return ItemValue;
	}
}
