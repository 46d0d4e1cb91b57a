package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Media choices for one brand, model type and model; position is the slot in the native list,
 * index is the media id in that slot.
 */
public class TiveMedia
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
     * TiveMedia Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     */	
	public TiveMedia(Context context, int brand, int modelType, int model)
	{
		/// All media array
		mAllArray = context.getResources().getStringArray(R.array.device_media);

		/// create array
		init(brand, modelType, model);	
	}
	
	/**
     * TiveMedia Constructor
     * @param context: Context
     * @param brand: brand index
     * @param modelType: model type index
     * @param model: model index
     * @param media: media index
     */	
	public TiveMedia(Context context, int brand, int modelType, int model, int media)
	{
		/// All media array
		mAllArray = context.getResources().getStringArray(R.array.device_media);

		/// create array
		init(brand, modelType, model);	
		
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
		mIndices = jniRTSP.getInstance().GetMediaList(brand, modelType, model);
		
		/// get array
		mStrings = new String[mIndices.length];
		// With an empty native list the read of mIndices[0] after this loop throws.
		for (int i = 0; i < mIndices.length; i++)
		{
			// Only ids 0..5 get a name from device_media; any other id is shown as "-".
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
			// Choosing a slot with the same id as the current one returns false and leaves the
			// position unchanged, even when the slot differs.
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
     * get media name 
     * @return media name
     */	
	public String getName()
	{
		// Indexes by id, so an id shown as "-" throws here.
		return mAllArray[mIndex];
	}
	

}
