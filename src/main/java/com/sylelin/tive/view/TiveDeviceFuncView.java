/*
 * Shows a device connection-check panel with check and send-link buttons, a result text and a
 * result image. Button clicks are forwarded by view id to an OnTiveClickListener, and the owner
 * then calls checkConnection or sendData. checkConnection stores the device data and an
 * OnTiveFuncListener in fields, then starts a TiveTask with task id 0 and this view as its
 * listener. The task's doInBackground callback runs the native RTSP connection check from those
 * fields. Its onCompleted callback shows success with a snapshot, or failure, and then notifies
 * the stored listener. A second checkConnection call replaces the stored data and listener before
 * any earlier check reads them.
 */
package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveDeviceFuncView extends LinearLayout implements View.OnClickListener, OnTiveTaskListener
{
	private Context mContext = null;
	private OnTiveClickListener mClickListener = null;
	
	protected OnTiveFuncListener mFuncListener = null;
	protected TextView mTextView = null;
	protected ImageView mImageView = null;
	protected TiveData mTiveData = null;

	public TiveDeviceFuncView(Context context, AttributeSet attr)
	{
		super(context, attr);
		mContext = context;
		
		initialize();
	}
	
	private void initialize()
	{
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.manage_device_function, this, true);
		
		mTextView = (TextView)findViewById(R.id.device_function_text_result);
		mImageView = (ImageView)findViewById(R.id.device_function_image_result);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_check);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_sendlink);
	}
	
	/**
	 * Only the child views are removed; the listeners and the last device data stay referenced.
	 */
	public void release()
	{
		removeAllViews();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener)
	{
		mClickListener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		if (null != mClickListener)
		{
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}
	
	/**
	 * Null data is ignored. Otherwise a fresh data manager of type 1 is built for each call and
	 * handed the data.
	 */
	public void sendData(Activity activity, TiveData data)
	{
		if (null != data)
		{
			TiveDataManagerFactory dataManagerFactory = new TiveDataManagerFactory();
			dataManagerFactory.createDataManager(activity, 1).sendData(data, false);
		}
	}
	
	/**
	 * With null data nothing is stored, no task starts, and the listener is never notified.
	 */
	public void checkConnection(Context context, TiveData data, OnTiveFuncListener listener)
	{
		if (null != data)
		{
			mTiveData = data;
			mFuncListener = listener;
			
			// The id 0 comes back as taskId in both callbacks, which ignore it.
			TiveTask task = new TiveTask(0, mContext, this);
			task.execute(new String[0]);
		}
	}

	@Override
	public Integer doInBackground(int taskId)
	{
		// All four values come from mTiveData as saved by the most recent checkConnection call.
		String url = mTiveData.get("_url");
		String port = mTiveData.get("_port");
		String userid = mTiveData.get("_userid");
		String userpw = mTiveData.get("_userpw");
		
		// An fps value of 999 marks a DDVRLS device
		int bDDVRLS = 0;
		if (TiveConstant.DDVRLS_CHECK_NUMBER == mTiveData.getInt("_fps"))
		{
			bDDVRLS = 1;
		}
		
		// The native result code is returned unchanged and later reaches onCompleted as its
		// result.
		return jniRTSP.getInstance().CheckConnect(url, port, userid, userpw, bDDVRLS);
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
		// Tive.SUCCEEDED alone decides between the two displays.
		if (Tive.SUCCEEDED(result))
		{
			// 연결성공 화면표시
			TiveLog.print("[TiveDeviceFuncView] (onCompleted) Connection succeeded.");
			mTextView.setText(R.string.text_device_function_text_result_succeeded);
			
			// If no snapshot is available, the image view keeps whatever it showed before.
			Bitmap bitmap = TiveUtil.getSnapImage(mTiveData);
			if (null != bitmap)
			{
				mImageView.setImageBitmap(bitmap);
			}
		}
		else
		{
			// 연결실패 화면표시
			mTextView.setText(R.string.text_device_function_text_result_failed);
			// A failed check clears any image left from an earlier success.
			mImageView.setImageBitmap(null);
		}
		
		// The listener hears about both outcomes and gets the raw result code.
		if (null != mFuncListener)
		{
			mFuncListener.onCompletedChecking(result);
		}
	}

}
