/*
 * Supplies the choices and the current value for one setup row of a single stream, whose number is
 * given to the constructor. Rows 0, 1, 2 and 6 map to the codec, profile, resolution and
 * frame-rate label tables and native list calls. Every native call also takes the stream number,
 * so each stream's rows are read separately. After the row's list is fetched, the stream's
 * current-value array is read at slot mSetupIndex, and the base class turns that index into a
 * spinner position.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderStream extends TiveRemoteSetupItemValueProviderSuper {

    /**
     * Stream number passed to each native call; it is set once, in the constructor.
     */
    private int mNumStream = 0;

	/**
	 * The stream number comes before the list index in this constructor's arguments, unlike in the
	 * base constructor, so callers must keep that order.
	 */
	public TiveRemoteSetupItemValueProviderStream(Context context, String in_device_index, int in_num_stream, int in_list_index, TiveData in_data) {
		super(context, in_device_index, in_list_index, in_data);
        mNumStream = in_num_stream;
	}

	/**
	 * Rows other than 0, 1, 2 and 6 fall back to the numeric label table and return false, so
	 * loadData stops there.
	 */
	@Override
	protected boolean getAllString() {
        switch(mSetupIndex){
        case 0:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_codec_list);
        	break;
        case 1:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_profile_list);
        	break;
        case 2:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_resolution_list);
        	break;
        case 6:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_fps_list);
        	break;
        default:
        	mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
        	return false;
        }
        
		return true;
	}

	@Override
	protected boolean getJni() {
        switch(mSetupIndex){
        case 0:	// stream codec
        	mIndices = jniRTSP.getInstance().GetSetupStreamCodecList( mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream );
        	break;
        case 1:	// stream profile
        	// The profile list call takes an extra trailing argument, fixed at 2 here; the other
        	// stream calls do not take it.
        	mIndices = jniRTSP.getInstance().GetSetupStreamProfileList( mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream, 2 );
            break;
        case 2:	// stream resolution
        	mIndices = jniRTSP.getInstance().GetSetupStreamResolutionList( mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream );
            break;
        case 6:	// stream fps
        	mIndices = jniRTSP.getInstance().GetSetupStreamFpsList( mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream );
            break;
        }

        
        int current_Indices[] = null;
        current_Indices = jniRTSP.getInstance().GetSetupStreamCurrentList( mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream );
        mIndex = current_Indices[mSetupIndex];
        TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex="+mIndex);
        
        TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: "+mDeviceIndex);
		return true;
	}

}
