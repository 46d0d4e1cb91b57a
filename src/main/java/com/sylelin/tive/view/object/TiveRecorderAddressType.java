package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder address-type choices for a brand, model type, model and media combination.
 */
public class TiveRecorderAddressType extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
    /**
     * TiveRecorderAddressType Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     */	
	public TiveRecorderAddressType(Context context, int brand, int modelType, int model, int media)
	{
		/// All Address array
		mAllArray = context.getResources().getStringArray(R.array.recorder_address);

		/// create array
		init(brand, modelType, model, media);	
	}
	
	/**
     * TiveRecorderAddressType Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     * @param addressType: address type index
     */	
	public TiveRecorderAddressType(Context context, int brand, int modelType, int model, int media, int addressType)
	{
		/// All Address array
		this(context, brand, modelType, model, media);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // An address type not in the list keeps position 0 and the first listed id.
            if (mIndices[i] == addressType)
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
     * @param media: media index
     * @return void
     */	
	public void init(int brand, int modelType, int model, int media)
	{
		/// get indices
		mIndices = jniRTSP.getInstance().GetRecorderAddressList(brand, modelType, model, media);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after this loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..3 are named from recorder_address; any other id shows "-".
			if (mIndices[i] < 0 || mIndices[i] >= 4)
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
