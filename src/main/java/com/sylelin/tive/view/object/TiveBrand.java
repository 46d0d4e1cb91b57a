package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Pairs the native brand list with display names. Position is the slot in that list, index is the
 * brand id stored in the slot; the two differ whenever the native list is filtered or reordered.
 */
public class TiveBrand
{
    /*****************************************************************************
     *
     *                            LOCAL VARIABLES
     *
     *****************************************************************************/
	
	/// All brand array
	private String[] mAllBrand = null;
	
	/// current brand array
	private String[] mStrings = null;
	
	/// current brand indices
	private int[] mIndices = null;
	
	/// current brand index
	private int mIndex = -1;

	/// current brand Position
	private int mPosition = 0; 
	
	
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
	/**
     * TiveBrand Constructor
     * @param context: Context
     */	
	public TiveBrand(Context context)
	{
		/// All brand array
		mAllBrand = context.getResources().getStringArray(R.array.device_brand);

		/// create array
		init();	
	}

	/**
     * TiveBrand Constructor
     * @param context: Context
     * @param brand: brand index
     */	
	public TiveBrand(Context context, int brand)
	{
		/// All brand array
		mAllBrand = context.getResources().getStringArray(R.array.device_brand);

		/// create array
		init();	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // If no slot holds the requested brand, the defaults from init stay: position 0 and
            // the first listed brand.
            if (mIndices[i] == brand)
            {
            	mPosition = i;
            	mIndex = mIndices[i];
                break;
            }
		}
	}
	
	
	/**
     * init
     * @return void
     */	
	public void init()
	{
		/// get brand indices
		mIndices = jniRTSP.getInstance().GetBrandList();
		
		/// get brand array
		mStrings = new String[mIndices.length];
		// An empty native list leaves mStrings empty, and the read of mIndices[0] below then
		// throws.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Ids outside 0..16 show as "-" so a native id the names array may not cover cannot
			// index past it.
			if (mIndices[i] < 0 || mIndices[i] >= 17)
			{
				mStrings[i] = "-";
			}
			else
			{
				// Assumes the device_brand array has at least 17 entries for ids 0..16.
				mStrings[i] = mAllBrand[mIndices[i]];
			}
		}
		
		/// default position : 0
        mPosition = 0;
		
		/// default index : first item
        mIndex = mIndices[mPosition];
	}
	
	/**
     * set brand index 
     * @param position: position
     * @return true : set Index   false : not changed
     */	
	public boolean setIndex(int position)
	{
		boolean ret = false;
		
		if (position >= 0 && position < mIndices.length)
		{
			int index = mIndices[position];
			if (mIndex != index)
			{
				mIndex = index;
				mPosition = position;
		
			    ret = true;	
			}
		}
		
		return ret;
	}
	
	/**
     * get Current position
     * @return Position
     */	
	public int getPosition()
	{
		return mPosition;
	}
	
	/**
     * get Current index
     * @return index
     */	
	public int getIndex()
	{
		return mIndex;
	}

	/**
     * get display strings 
     * @return String[] mStrings
     */	
	public String[] getArray()
	{
		return mStrings;
	}
	
	/**
     * get brand name 
     * @return brand name
     */	
	public String getName()
	{
		// Uses the id, not the position, so an id below 0 or past the names array throws here even
		// though init showed it as "-".
		return mAllBrand[mIndex];
	}
	
	
}
