package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder stream choices for a brand, model type, model and media combination.
 */
public class TiveRecorderStream extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
    /**
     * TiveRecorderStream Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     */	
	public TiveRecorderStream(Context context, int brand, int modelType, int model, int media)
	{
		/// All stream array
		mAllArray = context.getResources().getStringArray(R.array.recorder_stream);

		/// init
		init(brand, modelType, model, media);	
	}
	
	/**
     * TiveRecorderStream Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     * @param stream: stream index
     */	
	public TiveRecorderStream(Context context, int brand, int modelType, int model, int media, int stream)
	{
		/// All stream array
		this(context, brand, modelType, model, media);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A stream id not in the list keeps position 0 and the first listed id.
            if (mIndices[i] == stream)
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
		mIndices = jniRTSP.getInstance().GetRecorderStreamList(brand, modelType, model, media);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after this loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..2 are named from recorder_stream; other ids show "-".
			if (mIndices[i] < 0 || mIndices[i] >= 3)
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
