/*
 * Picks which setup row view to build for an item. The method index chooses a layout table, the
 * item index picks an entry from it, and that entry chooses the subclass: 2 gives a checkbox row,
 * and 1, 0 or any other value gives a combo-box row.
 */
package com.sylelin.tive.view;

import android.content.Context;

import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.zennorel.TOTOLINK.R;

public class TiveRemoteSetupItemLayoutViewFactory
{
    // Member variables -----------------------------------------------------------
    private Context mContext = null;
    private int mMethodIndex;
    
    private int mItemIndex;
    private String mItemString;
    private TiveRemoteSetupItemValueProvider mItemValueProvider = null;

    public TiveRemoteSetupItemLayoutViewFactory(Context context, int methodIndex)
    {
        mContext = context;
        mMethodIndex = methodIndex;
    }
    
    public TiveRemoteSetupItemLayoutView createItemLayoutView(int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider)
    {
    	// These fields must be set before getLayoutIndex runs, because it reads mItemIndex; they
    	// are overwritten on every call.
    	mItemIndex = itemIndex;
    	mItemString = itemString;
    	mItemValueProvider = itemValueProvider;
    	
    	TiveRemoteSetupItemLayoutView itemLayoutView = null;
    	
    	int layoutIndex = getLayoutIndex();
    	switch (layoutIndex)
        {
			case 1:
				itemLayoutView = new TiveRemoteSetupItemLayoutViewComboBox(mContext, mItemIndex, mItemString, mItemValueProvider);
				break;
			case 2:
				itemLayoutView = new TiveRemoteSetupItemLayoutViewCheckBox(mContext, mItemIndex, mItemString, mItemValueProvider);
				break;
			default:
				itemLayoutView = new TiveRemoteSetupItemLayoutViewComboBox(mContext, mItemIndex, mItemString, mItemValueProvider);
				break;
        }
    	
		return itemLayoutView;
    }
    
    private int getLayoutIndex()
    {
    	int[] layoutArray = null;
    	
        // 1: image, 2: video, 3: audio
        switch(mMethodIndex)
        {
	        case 1:
	        	layoutArray = null;
	            break;
	            
	        case 2:
	        	layoutArray = null;
	            break;
	            
	        case 3:
	        	layoutArray = mContext.getResources().getIntArray(R.array.remote_setup_audio_layout_list);
	            break;
	    }
        
		 // Methods 1 and 2, any unknown method, or an item index past the end of the array all
		 // fall back to 0. For example, method 3 with a 4-entry array and item index 4 returns 0,
		 // so a combo box is built.
		 if(layoutArray != null && layoutArray.length > mItemIndex)
		 {	
			 return layoutArray[mItemIndex];
		 }
		 else
		 {
			 return 0;
		 }			        
    }
}
