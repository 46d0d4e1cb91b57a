package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Model choices for one brand and model type; position is the slot in the native list, index is
 * the model id.
 */
public class TiveModel
{
    /*****************************************************************************
     *
     *                            LOCAL VARIABLES
     *
     *****************************************************************************/
	
	/// number of known models
	public static final int JNI_MODEL_MAX = 25;
	
	/// All array
	private String[] mAllArray = null;
	
	/// current array
	private String[] mStrings = null;
	
	/// current indices
	private int[] mIndices = null;
	
	/// current index
	private int mIndex = -1;

	/// current Position
	private int mPosition = 0; 
	
    /*****************************************************************************
     *                          PUBLIC FUNCTION
     *****************************************************************************/
	
    /**
     * TiveModel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     */	
	public TiveModel(Context context, int brand, int modelType)
	{
		/// All model array
		mAllArray = context.getResources().getStringArray(R.array.device_model);

		/// create array
		init(brand, modelType);	
	}

    /**
     * TiveModel Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     */	
	public TiveModel(Context context, int brand, int modelType, int model)
	{
		/// All model array
		mAllArray = context.getResources().getStringArray(R.array.device_model);

		/// create array
		init(brand, modelType);	
		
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
		mIndices = jniRTSP.getInstance().GetModelList(brand, modelType);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after the loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Ids from 0 up to JNI_MODEL_MAX - 1 (0..24) are named from device_model; others show
			// "-". Raising the constant needs as many names in that array.
			if (mIndices[i] < 0 || mIndices[i] >= JNI_MODEL_MAX)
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
	
	/**
     * set index 
     * @param position: position
     * @return true : set Index   false : not changed
     */	
	public boolean setIndex(int position)
	{
		boolean ret = false;
		
		if (position >= 0 && position < mIndices.length)
		{
			int index = mIndices[position];
			// Returns false when the slot holds the current id, so a duplicate id elsewhere does
			// not count as a change.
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
     * get model name 
     * @return model name
     */	
	public String getName()
	{
		// Indexes the names by id; an id shown as "-" throws here.
		return mAllArray[mIndex];
	}
	

}
