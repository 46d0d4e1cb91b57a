package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder brand choices. The native recorder list is named from the same device_brand array as
 * device brands.
 */
public class TiveRecorderBrand extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
	/**
     * TiveRecorderBrand Constructor
     * @param context: Context
     */	
	public TiveRecorderBrand(Context context)
	{
		/// All brand array
		mAllArray = context.getResources().getStringArray(R.array.device_brand);

		/// create array
        init();
	}

	/**
     * TiveRecorderBrand Constructor
     * @param context: Context
     * @param brand: brand index
     */	
	public TiveRecorderBrand(Context context, int brand)
	{
		/// All brand array
		this(context);
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A brand not in the list keeps position 0 and the first listed brand.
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
		mIndices = jniRTSP.getInstance().GetRecorderBrandList();
		
		/// get brand array
		mStrings = new String[mIndices.length];
		// With an empty native list the read of mIndices[0] after the loop throws.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Ids 0..16 are named from device_brand; others display "-".
			if (mIndices[i] < 0 || mIndices[i] >= 17)
			{
				mStrings[i] = "-";
			}
			else
			{
				mStrings[i] = mAllArray[mIndices[i]];
			}
		}
		
		/// default position : 0
        mPosition = 0;
		
		/// default index : first item
        mIndex = mIndices[mPosition];
	}


}
