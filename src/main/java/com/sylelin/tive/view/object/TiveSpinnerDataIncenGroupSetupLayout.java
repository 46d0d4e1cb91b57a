/*
 * A spinner over the recorder_max_ch labels, listing every entry in order with the first one
 * selected.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

public class TiveSpinnerDataIncenGroupSetupLayout extends TiveSpinnerData {

    public TiveSpinnerDataIncenGroupSetupLayout(Context context){
        mAllStrings = context.getResources().getStringArray(R.array.recorder_max_ch);
        defaultInit();
    }

}
