package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

/**
 * Builds the list of setup items a device supports. The native call returns one flag per item, and
 * flag 1 keeps the matching name from the resource array.
 */
public abstract class TiveRemoteSetupItemList
{

    /**************/
    /* Parameters */
    /**************/

    /// Context
    protected Context mContext = null;
    
    /// Device Index
    protected String mDeviceIndex = null;    
    
    /// item list
    protected int[] mGetIndices = null;
    
    /// All String
    protected String[] mStringAllStreamList = null;

    /// enabled setup items
    private ArrayList<EnableData> mArrayListEnableData = null;

    /// Tive local database
    private TiveData mTiveData = null;

    /// JNI Index
    protected int mJniIndex = 0;
    
    /// device brand
    protected int mBrand = 1;
    
    /// device model type
    protected int mModelType = 1;
    
    /// device model
    protected int mModel = 0;

    /// device media
    protected int mMedia = 1;
    
    /// All String for ENABLE Setup Item
    protected class EnableData
    {
       /**
        * Slot in the full item list, kept so callers can map a shown row back to the full list.
        */
       private int mSetupIndex = -1;
       private String mSetupString = null;
    }

    public TiveRemoteSetupItemList(Context context, String deviceIndex, TiveData in_data)
    {
        /// init mContext
        mContext = context;

        /// init mTiveData
        mTiveData = in_data;
        
        /// set device index 
        mDeviceIndex = deviceIndex;
    }

    /**
     * Fills mStringAllStreamList; false stops loadData.
     */
    abstract protected boolean getAllString();
    
    /**
     * Fills mGetIndices from native code using the loaded device fields; false stops loadData.
     */
    abstract protected boolean getJni();
    
    
    /**
     * loadDeviceInfo
     * @return true : success   false : not successful
     */
    private boolean loadDeviceInfo()
    {
        boolean ret = false;

        /// if mTiveData is null
        if (mTiveData == null)
        {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
        } else
        {
            // Every native call here uses slot 0.
            mJniIndex = 0;

            /// brand
            mBrand = mTiveData.getInt("_brand");

            /// model type
            mModelType = mTiveData.getInt("_model_type");

            /// model
            mModel = mTiveData.getInt("_model");

            /// media
            mMedia = mTiveData.getInt("_media");

            ret = true;
        }

        return ret;
        
    }
    
    public boolean loadData()
    {
        boolean ret = false;
        
        // The result is ignored: without data the field defaults (brand 1, model type 1, model 0,
        // media 1) go to the native call.
        loadDeviceInfo();
        
        // On failure mArrayListEnableData stays as it was, null on a first call, so the count and
        // get methods then throw.
        if (getAllString() == false || getJni() == false)
        {            
            return ret;
        }    

        /// create array list for enable item
        mArrayListEnableData = new ArrayList<EnableData>();
        
        // Null flags leave an empty list and still return true.
        if (mGetIndices != null)
        { 
            for(int iCountList = 0; iCountList < mGetIndices.length; iCountList++)
            {
                // Only the value 1 counts as enabled; any other flag value hides the item.
                if (mGetIndices[iCountList] == 1) // FLAG is enable?
                {
                    /// set list index and string
                    EnableData data = new EnableData();
                    data.mSetupIndex = iCountList;
                    // Assumes the flag array is no longer than the names array; a longer one
                    // throws here.
                    data.mSetupString = mStringAllStreamList[iCountList];

                    /// add to list
                    mArrayListEnableData.add(data);
                }
            }
        }
        
        ret = true;
        return ret;
    }
    
    public int getCountEnableList()
    {
        return mArrayListEnableData.size();
    }
    
    /**
     * num is a row in the enabled list, not the full-list slot it returns.
     */
    public int getIndex(int num)
    {
        EnableData data = mArrayListEnableData.get(num);
        
        return data.mSetupIndex;
    }
    
    public String getString(int num)
    {
        EnableData data = mArrayListEnableData.get(num);
        
        return data.mSetupString;
    }
    
}
