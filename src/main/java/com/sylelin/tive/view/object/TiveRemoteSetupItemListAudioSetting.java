/*
 * Supplies the audio setup item names and the matching per-item flags from which the base class's
 * loadData builds the enabled entry list; loadData fills brand, model type, model and media from
 * stored device data, then calls getAllString and getJni in that order.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListAudioSetting extends TiveRemoteSetupItemList
{

    public TiveRemoteSetupItemListAudioSetting(Context context, String deviceIndex, TiveData in_data)
    {
        super(context, deviceIndex, in_data);
    }

    @Override
    protected boolean getAllString()
    {   
        boolean ret = false;
        
        mStringAllStreamList = mContext.getResources().getStringArray(R.array.remote_setup_audio_item_list);
        
        ret = true;
        
        return ret ;
    }
    
    @Override
    protected boolean getJni()
    {
        boolean ret = false;
        
       mGetIndices = jniRTSP.getInstance().GetSetupAudioItemList(mJniIndex, mBrand, mModelType, mModel, mMedia);

        // A null flag array makes loadData return false before building the list.
        if (mGetIndices == null) 
        {
            TiveLog.error("GetSetupAppearItemList():: null");

            return ret;
        }

        TiveLog.print("GetSetupAppearItemList::mDeviceIndex: " + mDeviceIndex);

        ret = true;

        return ret ;
    }    
}
