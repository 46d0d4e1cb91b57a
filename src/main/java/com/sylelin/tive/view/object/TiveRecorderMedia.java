package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder media choices, named from the same device_media array as device media.
 */
public class TiveRecorderMedia extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
    /**
     * TiveRecorderMedia Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     */	
	public TiveRecorderMedia(Context context, int brand, int modelType, int model)
	{
		/// All media array
		mAllArray = context.getResources().getStringArray(R.array.device_media);

		/// init
		init(brand, modelType, model);	
	}
	
    /**
     * TiveRecorderMedia Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     */	
	public TiveRecorderMedia(Context context, int brand, int modelType, int model, int media)
	{
		/// All media array
		this(context, brand, modelType, model);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A media id not in the list keeps position 0 and the first listed id.
            if (mIndices[i] == media)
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
     * @param model: model index
     * @return void
     */	
	public void init(int brand, int modelType, int model)
	{
		/// get indices
		mIndices = jniRTSP.getInstance().GetRecorderMediaList(brand, modelType, model);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after the loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..5 get a name; other ids show "-".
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
