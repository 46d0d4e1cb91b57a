/*
 * Backs a spinner with a fixed label table. mIndices maps each spinner position to a label-table
 * index, mIndicesStrings holds each position's label, and mIndex and mPosition track the current
 * choice. Subclasses set mAllStrings and call defaultInit, which lists every label in order and
 * selects the first. setInit later replaces the mapping and the current index.
 */
package com.sylelin.tive.view.object;

public abstract class TiveSpinnerData {
    protected String[] mAllStrings = null;
    protected int[] mIndices = null;    // array of all current jni index, size= spinner max position index
    protected String[] mIndicesStrings = null;  // array of all current position strings
    protected int mIndex = -1;
    protected int mPosition = 0;
    
    /**
     * mAllStrings must be set first. With 4 labels, mIndices becomes {0,1,2,3}, and position 0
     * selects index 0, which counts as a change because mIndex starts at -1.
     */
    protected void defaultInit(){
        mIndices = new int[mAllStrings.length];
        for(int i=0; i<mAllStrings.length; i++) mIndices[i] = i;
        updateIndecesStringsWithIndices( mIndices );
        
        setIndexWithSpinnerPosition(0);
    }
    
    /**
     * The given array is used as it is, not copied. mIndex is set here and then set again by
     * setIndexWithIndex.
     */
    public void setInit(int[] in_indices, int in_index){
        mIndices = in_indices;
        mIndex = in_index;
        updateIndecesStringsWithIndices( in_indices );
        
        setIndexWithIndex( in_index );
    }

    public int getPosition(){
        return mPosition;
    }
    
    public int getIndex(){
        return mIndex;
    }
    
	public String[] getArray(){
        return mIndicesStrings;
    }
    
    /**
     * Returns the label at the current position rather than looking it up through mIndex.
     */
    public String getName(){
        return mIndicesStrings[mPosition];
    }

    public boolean setIndexWithSpinnerPosition(int position){
        if(position<0 || position>=mIndices.length) return false;
        
        int new_index = mIndices[position];
        if(mIndex==new_index) return false;
        mIndex = new_index;
        mPosition = position;
        return true;
    }
    
    public void setIndexWithIndex(int in_index){
        if ( mPosition >= mIndices.length ) mPosition = 0;
        for ( int i = 0; i < mIndices.length; i++ ){
            // The first match wins; if none matches, mPosition keeps its old value (or 0 if that is
            // out of range) while mIndex still takes in_index.
            if ( mIndices[i] == in_index ) {
                mPosition = i;
                break;
            }
        }
        mIndex = in_index;
    }
    
    /**
     * Entries outside the label table, including negative ones, show as "-".
     */
    private void updateIndecesStringsWithIndices(int[] in_indices){
        mIndicesStrings = new String[(in_indices.length)];
        for(int i=0; i<in_indices.length; i++){
            if(in_indices[i]>=0 && in_indices[i]<mAllStrings.length)
                mIndicesStrings[i] = mAllStrings[in_indices[i]];
            else mIndicesStrings[i] = "-";
        }
    }
    
}
