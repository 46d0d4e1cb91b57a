package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder model choices for a brand and model type, named from device_model.
 */
public class TiveRecorderModel extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
	
    /**
     * TiveRecorderModel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     */	
	public TiveRecorderModel(Context context, int brand, int modelType)
	{
		/// All model array
		mAllArray = context.getResources().getStringArray(R.array.device_model);

		/// create array
		init(brand, modelType);	
	}

    /**
     * TiveRecorderModel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     */	
	public TiveRecorderModel(Context context, int brand, int modelType, int model)
	{
		/// All model array
		this(context, brand, modelType);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A model id not in the list keeps position 0 and the first listed id.
            if (mIndices[i] == model)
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
     * @param modelType: model type index
     * @return void
     */	
	public void init(int brand, int modelType)
	{
		/// get indices
		mIndices = jniRTSP.getInstance().GetRecorderModelList(brand, modelType);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after this loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..11 are named here, a narrower range than in TiveModel; other ids show
			// "-".
			if (mIndices[i] < 0 || mIndices[i] >= 12)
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
