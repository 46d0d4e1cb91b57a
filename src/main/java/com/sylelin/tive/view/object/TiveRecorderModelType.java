package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder model type choices for one brand, named from device_model_type.
 */
public class TiveRecorderModelType extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
	
    /**
     * TiveRecorderModelType Constructor
     * @param context: Context
     * @param brand: brand index
     */	
	public TiveRecorderModelType(Context context, int brand)
	{
		/// All model type array
		mAllArray = context.getResources().getStringArray(R.array.device_model_type);

		/// create array
		init(brand);	
	}
	
	/**
     * TiveRecorderModelType Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     */	
	public TiveRecorderModelType(Context context, int brand, int modelType)
	{
		// Builds the list first so the search below runs over this brand's ids.
		this(context, brand);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A type id not in the list keeps position 0 and the first listed id.
            if (mIndices[i] == modelType)
            {
            	mPosition = i;
            	mIndex = mIndices[i];
                break;
            }
		}
		
	}
	
    /**
     * init
     * @param brand: brand index
     * @return void
     */	
	public void init(int brand)
	{
		/// get indices
		mIndices = jniRTSP.getInstance().GetRecorderModelTypeList(brand);
		
		/// get array
		mStrings = new String[mIndices.length];
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..5 are named; other ids show "-".
			if (mIndices[i] < 0 || mIndices[i] >= 6)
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
