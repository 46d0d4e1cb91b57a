/*
 * Simple device entry in which the user supplies only a name and a URL; getValidData fills every
 * other field with fixed values and takes the brand index from TiveBrand. An empty name or URL
 * stops validation and shows a dialog, and answering it moves focus back to that field. A failed
 * connection check shows a yes/no dialog, and a yes, like a click on the selector, asks the
 * listener set through setOnTiveEventListener to change page with EVENT_CHANGE_PAGE. The three
 * dialog codes pass through TiveDialog and come back in onDialogButtonClick to tell the dialogs
 * apart.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveDeviceBasicView;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.object.TiveBrand;
import com.zennorel.TOTOLINK.R;

public class TiveBasicDeviceFragment extends Fragment
								    implements OnTiveClickListener, OnTiveFuncListener, OnTiveDialogListener
{
	/**
	 * Dialog codes given to TiveDialog and returned in onDialogButtonClick, so one handler can
	 * serve all three dialogs.
	 */
	private final int 						DIALOG_EMPTY_NAME = 1;
	private final int						DIALOG_EMPTY_URL = 2;
	private final int						DIALOG_GO_ADVANCED = 3;
	private Context							mContext = null;
	private TiveDeviceBasicView				mInfoView = null;
	private TiveDeviceFuncView				mFuncView = null;
	private TiveData						mTiveData = null;
	private OnTiveEventListener				mListener = null;
	/**
	 * Built with the same context as mContext, either in the context constructor or in onCreate.
	 */
	private TiveBrand						mBrand = null;
	
	public TiveBasicDeviceFragment()
	{
		super();
	}
	
	public TiveBasicDeviceFragment(Context context)
	{
		super();
		mContext = context;
		mBrand = new TiveBrand(mContext);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the no-argument path reaches here, so the brand helper is created once the activity
		// is known.
		if (mContext == null)
		{
			mContext = getActivity();
			mBrand = new TiveBrand(mContext);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.manage_device_basic, container, false);
	    
		mInfoView = (TiveDeviceBasicView)view.findViewById(R.id.manage_device_basic_info_view);
		mFuncView = (TiveDeviceFuncView)view.findViewById(R.id.manage_device_func_view);
	    
		mInfoView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (mInfoView != null)
			mInfoView.release();
		if (mFuncView != null)
			mFuncView.release();
		if (mTiveData != null)
			mTiveData.release();
		
		mContext = null;
		// Clearing the listener means a page change requested after destruction goes nowhere.
		mListener = null;
		mInfoView = null;
		mFuncView = null;
		mTiveData = null;
	}
		
	/**
	 * The owner must set this to receive EVENT_CHANGE_PAGE; without it, changePage does nothing.
	 */
	public void setOnTiveEventListener(OnTiveEventListener l)
	{
		mListener = l;
	}

	/**
	 * Returns null when the views do not exist or the name or url is empty; an empty field also
	 * shows a dialog. A new TiveData is made on each call, so a save still running keeps its data.
	 */
	public TiveData getValidData()
	{
		TiveData data = null;
		if (mInfoView != null)
		{
			if (isValidEditText())
			{
				mTiveData = new TiveData();
				
				// Only name and url come from the user; model type 1, model 0, media 1, port "80",
				// FPS "30", admin/admin and channel "0" are fixed, and no video path, image path
				// or extra text is set.
				mTiveData.set("_brand", mBrand.getIndex());
				mTiveData.set("_model_type", 1);
				mTiveData.set("_model", 0);
				mTiveData.set("_media", 1);
				mTiveData.set("_name", mInfoView.getName());
				mTiveData.set("_url", mInfoView.getUrl());
				mTiveData.set("_port", "80");
				mTiveData.set("_fps", "30");
				mTiveData.set("_userid", "admin");
				mTiveData.set("_userpw", "admin");
				mTiveData.set("_channel", "0");
				
				data = mTiveData;
			}
		}
		return data;
	}
	
	/**
	 * Raw text with no empty check; callable only after onCreateView has set mInfoView.
	 */
	public String getDeviceName()
	{
		return mInfoView.getEditTextName().getText().toString();
	}
	
	public String getDeviceUrl()
	{
		return mInfoView.getEditTextUrl().getText().toString();
	}
	
	@Override
	public boolean onTiveClick(int resId, int arg1)
	{
		switch (resId)
		{
		case R.id.device_function_btn_check:
			if (mFuncView != null)
			{
				mFuncView.checkConnection(mContext, getValidData(), this);
				return true;
			}
			break;
		case R.id.device_function_btn_sendlink:
			if (mFuncView != null)
			{
				mFuncView.sendData(getActivity(), getValidData());
				return true;
			}
			break;
		// The selector switches page directly, with no validation.
		case R.id.device_basic_info_selector:
			changePage();
			break;
		default:
			break;
		}
		
		return false;
	}
	
	@Override
	public void onCompletedChecking(int code)
	{
		// Only a failed check offers the advanced page; success shows nothing.
		if (Tive.FAILED(code))
			showTiveDialog(DIALOG_GO_ADVANCED);
	}
	
	private boolean isValidEditText()
	{
		boolean isValid = false;
		EditText etName = mInfoView.getEditTextName();
		EditText etURL = mInfoView.getEditTextUrl();
		
		// Name is tested before URL, so with both empty only the name dialog shows; false is
		// returned at once, without waiting for the dialog.
		if (TiveUtil.isEmptyEditText(mContext, etName))
			showTiveDialog(DIALOG_EMPTY_NAME);
		else if (TiveUtil.isEmptyEditText(mContext, etURL))
			showTiveDialog(DIALOG_EMPTY_URL);
		else
			isValid = true;
		
		return isValid;
	}
	
	private void showTiveDialog(int code)
	{
		// The code is stored in the dialog so that the button callback can tell which dialog was
		// answered.
		TiveDialog dlg = new TiveDialog(mContext, code);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		if (code == DIALOG_EMPTY_NAME)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else if (code == DIALOG_EMPTY_URL)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else if (code == DIALOG_GO_ADVANCED)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_go_advanced));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
		}
		else
		{
			// An unknown code leaves the built dialog unshown.
			return ;
		}
		
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	@Override
	public boolean onDialogButtonClick(int code, int buttonId)
	{
		// On either empty-field dialog, any button moves focus back to the missing field.
		if (code == DIALOG_EMPTY_NAME)
		{
			if (mInfoView != null)
			{
				mInfoView.getEditTextName().requestFocus();
			}
		}
		else if (code == DIALOG_EMPTY_URL)
		{
			if (mInfoView != null)
			{
				mInfoView.getEditTextUrl().requestFocus();
			}
		}
		else if (code == DIALOG_GO_ADVANCED)
		{
			// Only the positive button (yes) changes page; no leaves the user on the basic form.
			if (buttonId == TiveDialog.BUTTON_TYPE_POSITIVE)
			{
				changePage();
			}
		}
		
		// false is returned for every dialog and button.
		return false;
	}
	
	private void changePage()
	{
		if (mListener != null)
		{
			// move to the next page
			mListener.onTiveEvent(TiveConstant.EVENT_CHANGE_PAGE);
		}
	}
}
