package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Model type choices for one brand; position is the slot in the native list, index is the type id.
 */
public class TiveModelType
{
    /*****************************************************************************
     *
     *                            LOCAL VARIABLES
     *
     *****************************************************************************/
	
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
     * TiveModelType Constructor
     * @param context: Context
     * @param brand: brand index
     */	
	public TiveModelType(Context context, int brand)
	{
		/// All model type array
		mAllArray = context.getResources().getStringArray(R.array.device_model_type);

		/// create array
		init(brand);	
	}
	
	/**
     * TiveModelType Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     */	
	public TiveModelType(Context context, int brand, int modelType)
	{
		/// All model type array
		mAllArray = context.getResources().getStringArray(R.array.device_model_type);

		/// create array
		init(brand);	
		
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
		mIndices = jniRTSP.getInstance().GetModelTypeList(brand);
		
		/// get array
		mStrings = new String[mIndices.length];
		// An empty native list makes the read of mIndices[0] after this loop throw.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..5 are named from device_model_type; other ids display "-".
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
	
	/**
     * set model type index 
     * @param position: position
     * @return true : set Index   false : not changed
     */	
	public boolean setIndex(int position)
	{
		boolean ret = false;
		
		if (position >= 0 && position < mIndices.length)
		{
			int index = mIndices[position];
			// Re-selecting the current id returns false and leaves the position as it was.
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
     * get model type name 
     * @return model type name
     */	
	public String getName()
	{
		// Indexes by id, so an id outside the names array throws.
		return mAllArray[mIndex];
	}
	
}
