package com.sylelin.tive.view.object;

/**
 * Shared state for recorder choice lists. A subclass fills mAllArray, mIndices and mStrings and
 * sets mPosition and mIndex before these getters are used.
 */
public abstract class TiveRecorder
{
    /*****************************************************************************
     *
     *                            LOCAL VARIABLES
     *
     *****************************************************************************/
	
	/// All array
	protected String[] mAllArray = null;
	
	/// current array
	protected String[] mStrings = null;
	
	/// current indices
	protected int[] mIndices = null;
	
	/// current index
	protected int mIndex = -1;

	/// current Position
	protected int mPosition = 0; 
	
	
    /*****************************************************************************
     *
     *                            TiveRecorder Function
     *
     *****************************************************************************/
	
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
     * get name of the current index 
     * @return name
     */	
	public String getName()
	{
		// mIndex is an id into mAllArray, not a list slot; an id shown as "-" throws here.
		return mAllArray[mIndex];
	}
	
	/**
     * set index 
     * @param position: position
     * @return true : set Index   false : not changed
     */	
	public boolean setIndex(int position)
	{
		boolean ret = false;
		
		// Out-of-range positions are ignored and return false.
		if (position >= 0 && position < mIndices.length)
		{
			int index = mIndices[position];
			// A slot holding the current id returns false and keeps the old position.
			if (mIndex != index)
			{
				mIndex = index;
				mPosition = position;
		
			    ret = true;	
			}
		}
		
		return ret;
	}
	
}
