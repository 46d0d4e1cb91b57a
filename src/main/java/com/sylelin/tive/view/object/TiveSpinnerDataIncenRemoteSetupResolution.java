/*
 * A spinner over the stream resolution labels, listing every entry in table order with the first
 * one preselected.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

public class TiveSpinnerDataIncenRemoteSetupResolution extends TiveSpinnerData {

    public TiveSpinnerDataIncenRemoteSetupResolution(Context context){
        mAllStrings = context.getResources().getStringArray(R.array.remote_setup_stream_resolution_list);
        defaultInit();
    }
    
}
