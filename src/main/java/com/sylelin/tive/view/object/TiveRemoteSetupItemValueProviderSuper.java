/*
 * Base for the setup-row providers; it holds the device fields, the row index and the lists behind
 * one spinner. loadData reads brand, model type, model and media from the TiveData record. It then
 * calls the subclass's getAllString and getJni, which fill mAllString, mIndices and mIndex. From
 * these it builds the spinner strings and finds the position whose index matches mIndex. setIndex
 * and the getters then read and change that shared state, so loadData must succeed before they are
 * used.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

public abstract class TiveRemoteSetupItemValueProviderSuper implements TiveRemoteSetupItemValueProvider {
    protected Context mContext = null;
    protected String mDeviceIndex = null;
    protected int mSetupIndex = 0;
    /**
     * Label-table indices the device offers, one per spinner position; filled by getJni.
     */
    protected int[] mIndices = null;
    protected int mIndex = -1; // jniRTSP index
    protected String[] mAllString = null;
    private String[] mStrings = null; // spinner strings
    private int mPosition = 0; // spinner position
    
    private TiveData mTiveData = null;
    
    protected int mJniIndex = 0;
    protected int mBrand = 1;
    protected int mModelType = 1;
    protected int mModel = 0;
    protected int mMedia = 1;
    
    public TiveRemoteSetupItemValueProviderSuper(Context context, String in_device_index, int in_list_index, TiveData in_data) {
        mContext = context;
        mDeviceIndex = in_device_index;
        mSetupIndex = in_list_index;
        mTiveData = in_data;
    }
    
    /**
     * Reads the four device fields from the record, and always resets mJniIndex to 0. With no
     * record, the fields keep their defaults: brand 1, model type 1, model 0, media 1.
     */
    protected boolean loadDeviceInfo(){
    	if(mTiveData==null){
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
    		return false;
    	}
    	
		mJniIndex = 0;
		mBrand     = mTiveData.getInt("_brand");
		mModelType = mTiveData.getInt("_model_type");
		mModel     = mTiveData.getInt("_model");
		mMedia     = mTiveData.getInt("_media");
    	
    	return true;
    }

    @Override
	public boolean loadData() {
    	// loadData carries on with the default device fields even when there is no record.
    	loadDeviceInfo();
    	
    	if(!getAllString()) return false;
    	if(!getJni()) return false;
        
        mStrings = new String[mIndices.length];
        int i;
        // Indices outside the label table show as "-". For example, indices {0, 5} with a 3-entry
        // table give {label 0, "-"}.
        for(i=0; i<mIndices.length; i++){
            if(mIndices[i]>=0 && mIndices[i]<mAllString.length)
                mStrings[i] = mAllString[mIndices[i]];
            else mStrings[i] = "-";
        }
        
        // There is no break, so the last position whose index equals mIndex wins. If none matches,
        // mPosition keeps its previous value.
        for ( i = 0; i < mIndices.length; i++ ){
            if ( mIndices[i] == mIndex ) {
                mPosition = i;
            }
        }
        
        return true;
    }

    /**
     * Returns false for an out-of-range position, or when the position maps to the index already
     * selected. So true means the value changed.
     */
    @Override
	public boolean setIndex(int position){
        if(position<0 || position>=mIndices.length) return false;
        
        int new_index = mIndices[position];
        if(mIndex==new_index) return false;
        mIndex = new_index;
        mPosition = position;
        return true;
    }

    @Override
	public int getPosition(){
        return mPosition;
    }

    @Override
	public int getIndex(){
        return mIndex;
    }
    
    @Override
	public String[] getArray(){
        return mStrings;
    }
    
    /**
     * Looks up the label table by mIndex itself, not by spinner position, so mIndex must be a
     * valid table index.
     */
    @Override
	public String getName(){
        return mAllString[mIndex];
    }
    
    protected abstract boolean getAllString();
    protected abstract boolean getJni();

}
