/*
 * Supplies the choices and the current value for one audio setup row, chosen by the row index
 * passed to the constructor. The base class's loadData first calls getAllString to pick a label
 * table from resources. It then calls getJni, which asks the native layer for the label indices
 * the device offers for that row and for the device's current values. Rows 0 and 7 use the on/off
 * labels, and row 1 uses the codec labels.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderAudioSetting extends TiveRemoteSetupItemValueProviderSuper {

	public TiveRemoteSetupItemValueProviderAudioSetting(Context context, String in_device_index, int in_list_index, TiveData in_data) {
		super(context, in_device_index, in_list_index, in_data);
	}

	/**
	 * Any other row still loads the on/off table but returns false, so loadData stops before
	 * calling the native layer.
	 */
	@Override
	protected boolean getAllString() {
        switch(mSetupIndex){
        case 0: // enable
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
        	break;
        case 1: // codec
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_audio_codec_list);
        	break;
        case 7: // duplex
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
        	break;
        default:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
        	return false;
        }
        
		return true;
	}

	/**
	 * The list call depends on the row, but the current-value array is fetched for every row and
	 * read at slot mSetupIndex. So the row number must also be a valid position in that array.
	 */
	@Override
	protected boolean getJni() {
        switch(mSetupIndex){
        case 0: // enable
        	mIndices = jniRTSP.getInstance().GetSetupAudioEnableList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        case 1: // codec
        	mIndices = jniRTSP.getInstance().GetSetupAudioCodecList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        case 7: // duplex
        	mIndices = jniRTSP.getInstance().GetSetupAudioDuplexList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        	break;
        }
        

        
        int current_Indices[] = null;
        current_Indices = jniRTSP.getInstance().GetSetupAudioCurrentList( mJniIndex, mBrand, mModelType, mModel, mMedia );
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex="+mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: "+mDeviceIndex);
		return true;
	}

}
