package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Recorder channel-count choices; each native entry is used directly as an index into
 * recorder_max_ch.
 */
public class TiveRecorderMaxChannel extends TiveRecorder
{
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
    /**
     * TiveRecorderMaxChannel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     */	
	public TiveRecorderMaxChannel(Context context, int brand, int modelType, int model, int media)
	{
		/// All ch array
		mAllArray = context.getResources().getStringArray(R.array.recorder_max_ch);

		/// create array
		init(brand, modelType, model, media);	
	}
	
	/**
     * TiveRecorderMaxChannel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     * @param maxChannel: Max channel
     */	
	public TiveRecorderMaxChannel(Context context, int brand, int modelType, int model, int media, int maxChannel)
	{
		/// All ch array
		this(context, brand, modelType, model, media);	
		
		/// current position
		for (int i = 0; i < mIndices.length; i++)
		{
            // A value not in the list keeps position 0 and the first listed entry.
            if (mIndices[i] == maxChannel)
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
		mIndices = jniRTSP.getInstance().GetRecorderChannelList(brand, modelType, model, media);

		TiveLog.print("[TiveDVRMaxChannel] (init) mIndices.length = " + mIndices.length);
		/// get array
		mStrings = new String[mIndices.length];
		// An empty list logs length 0, and the read of mIndices[0] after this loop throws.
		for (int i = 0; i < mIndices.length; i++)
		{
            int max_ch = mIndices[i];
            TiveLog.print("[TiveDVRMaxChannel] (init) i=" + i + ", index = " +max_ch );
            
    		// Entries 0..32 are named from recorder_max_ch, so that array needs 33 names. Others
    		// show "-" and skip the lookup.
    		if (max_ch < 0 || max_ch >= 33)
    		{
    			mStrings[i] = "-";
    			continue;
    		}

            mStrings[i] = mAllArray[mIndices[i]];
		}
		
		/// default position : 0
        mPosition = 0;
		
		/// default index : first item
        mIndex = mIndices[mPosition];
	}

	

	
	
}
