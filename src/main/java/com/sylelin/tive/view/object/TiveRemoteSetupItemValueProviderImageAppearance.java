/*
 * Supplies the choices and the current value for one image-appearance row: brightness (row 1),
 * contrast (3), saturation (4) or sharpness (5). getAllString picks the numeric label table shared
 * by these rows. getJni asks the native layer for the label indices allowed for the row, and for
 * the array of current values, whose slot mSetupIndex is this row's value. The base class then
 * turns these into spinner strings and a position.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderImageAppearance extends TiveRemoteSetupItemValueProviderSuper {

	public TiveRemoteSetupItemValueProviderImageAppearance(Context context,
			String in_device_index, int in_list_index, TiveData in_data) {
		super(context, in_device_index, in_list_index, in_data);
	}

	/**
	 * Every row gets the same numeric label table, but only rows 1, 3, 4 and 5 return true. Any
	 * other row makes loadData give up.
	 */
	@Override
	protected boolean getAllString() {
        switch(mSetupIndex){
        case 1: // brightness
        case 3: // contrast
        case 4: // saturation
        case 5: // sharpness
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
        	break;
        default:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
        	return false;
        }
        
		return true;
	}

	/**
	 * For row 4, for example, mIndices comes from the saturation list and mIndex is element 4 of
	 * the current-appearance array.
	 */
	@Override
	protected boolean getJni() {
        switch(mSetupIndex){
        case 1:
        	mIndices = jniRTSP.getInstance().GetSetupAppearBrightnessList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        case 3:
        	mIndices = jniRTSP.getInstance().GetSetupAppearContrastList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        case 4:
        	mIndices = jniRTSP.getInstance().GetSetupAppearSaturationList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        case 5:
        	mIndices = jniRTSP.getInstance().GetSetupAppearSharpnessList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        }

        
        int current_Indices[] = null;
        current_Indices = jniRTSP.getInstance().GetSetupAppearCurrentList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex="+mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: "+mDeviceIndex);
		return true;
	}

}
