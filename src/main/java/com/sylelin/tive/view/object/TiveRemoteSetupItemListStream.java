/*
 * Supplies the stream setup item names and flags for a device, with the stream number fixed at
 * construction and passed on to the native list query; the base class's loadData pairs each flag
 * equal to 1 with the name at that position.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListStream extends TiveRemoteSetupItemList
{
    /**************/
    /* Parameters */
    /**************/

    private int mNumStream = 0;

    public TiveRemoteSetupItemListStream(Context context, String deviceIndex, int numStream, TiveData in_data)
    {
        super(context, deviceIndex, in_data);
        
        mNumStream = numStream;
    }

    @Override
    protected boolean getAllString()
    {   
        boolean ret = false;
        
        mStringAllStreamList = mContext.getResources().getStringArray(R.array.remote_setup_stream_list);
        
        ret = true;
        
        return ret ;
    }
    
    @Override
    protected boolean getJni()
    {
        boolean ret = false;
        
        mGetIndices = jniRTSP.getInstance().GetSetupStreamItemList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
     
        if (mGetIndices == null) 
        {
            TiveLog.error("GetSetupStreamItemList():: null");
    
            return ret;
        }
    
        TiveLog.print("GetSetupStreamItemList::mDeviceIndex: " + mDeviceIndex);

        ret = true;

        return ret ;
    }    
}
