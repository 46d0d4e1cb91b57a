/*
 * Recorder variant of the device function view: it sends record data through a data manager and
 * checks a connection through jniRTSP. doInBackground reads host, port, credentials and address
 * type from the inherited mTiveData and returns the raw CheckConnect result. onCompleted turns
 * that result into a success or failure message and passes it to the function listener if one is
 * set.
 */
package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveRecorderFuncView extends TiveDeviceFuncView
{
	public TiveRecorderFuncView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void sendData(Activity responder, TiveData data)
	{
		// Null data is ignored without creating a data manager.
		if( null != data )
		{
			TiveDataManagerFactory dataFactory = new TiveDataManagerFactory();
			dataFactory.createDataManager(responder, 3).sendData(data, false);
		}
	}

	public Integer doInBackground(int number)
	{
		String host_name		= mTiveData.get("_url");
		String host_port		= mTiveData.get("_port");
		
		String user_id		= mTiveData.get("_userid");
		String user_pw		= mTiveData.get("_userpw");

		int address_method	= mTiveData.getSafeIntValue("_address_type");
		
		// Address type 2 gives 1, any other value 0.
		int bDDVRLS = address_method == 2 ? 1 : 0;

		int reault_available = jniRTSP.getInstance().CheckConnect(host_name, host_port, user_id, user_pw,  bDDVRLS);
		return reault_available;	//check result
	}
	
	public void onCompleted(int number, Integer checkResult)
	{
		// A failure also clears the image view.
		if( Tive.SUCCEEDED(checkResult.intValue()) )
		{
			TiveLog.print("[TiveDeviceFuncView] (onCompleted) Connection succeeded.");
			mTextView.setText(R.string.text_device_function_text_result_succeeded);
		}
		else
		{
			mTextView.setText(R.string.text_device_function_text_result_failed);
			mImageView.setImageBitmap(null);
		}
		
		if( null != mFuncListener )
		{
			mFuncListener.onCompletedChecking(checkResult);
		}
	}
}
