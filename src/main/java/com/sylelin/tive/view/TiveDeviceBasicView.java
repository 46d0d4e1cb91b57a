/*
 * Builds the basic-info form for a device: a label showing the brand name, editable name and URL
 * fields, and a selector row. Clicks on the selector row go to the registered OnTiveClickListener.
 * Callers read the entered values through getName and getUrl, or through the EditText getters.
 * release() detaches the children and nulls the widget references, so none of these readers may be
 * called after it.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveBrand;
import com.zennorel.TOTOLINK.R;

public class TiveDeviceBasicView extends LinearLayout implements View.OnClickListener
{
	private Context mContext = null;
	private TiveBrand mBrand = null;
	
	private TextView mTextViewType = null;
	private EditText mEditTextName = null;
	private EditText mEditTextURL = null;
	
	private OnTiveClickListener mClickListener = null;
	private RelativeLayout mLayoutBrand = null;

	public TiveDeviceBasicView(Context context)
	{
		super(context, null);
	}
	
	/**
	 * The brand is created before initialize() because initialize() copies its name into the type
	 * label.
	 */
	public TiveDeviceBasicView(Context context, AttributeSet attr)
	{
		super(context, attr);
		mContext = context;
		mBrand = new TiveBrand(mContext);
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener)
	{
		mClickListener = listener;
	}
	
	private void initialize()
	{
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.manage_device_basic_info, this, true);
		
		mTextViewType = (TextView)findViewById(R.id.device_basic_info_text_type);
		mEditTextName = (EditText)findViewById(R.id.device_basic_info_edit_name);
		mEditTextURL = (EditText)findViewById(R.id.device_basic_info_edit_url);
		
		// The name field takes focus first. The URL field gets the Done action so the keyboard's
		// action key on the last field ends input instead of moving to another field.
		mEditTextName.requestFocus();
		mEditTextURL.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		mTextViewType.setText(mBrand.getName());
		
		// The selector row reports to this view's onClick, which forwards the click.
		TiveUtil.setViewWithClickListener(this, this, R.id.device_basic_info_selector);
		
		// The brand row is hidden for distribution brand index 7
		mLayoutBrand = (RelativeLayout)findViewById(R.id.device_basic_info_node_brand);
		if (TiveBranding.getInstance().GetDistBrandIndex() == 7) {
			mLayoutBrand.setVisibility(View.GONE);
		}
	}
	
	/**
	 * mBrand is not cleared here. After this call, getEditTextName and getEditTextUrl return null.
	 */
	public void release()
	{
		removeAllViews();
		
		mContext = null;
		mTextViewType = null;
		mEditTextName = null;
		mEditTextURL = null;
		
		mClickListener = null;
		mLayoutBrand = null;
	}

	@Override
	public void onClick(View v)
	{
		if (null != mClickListener)
		{
			// Only the clicked view's id carries information; the second argument is always -1
			// from this view.
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}

	public EditText getEditTextName()
	{
		return mEditTextName;
	}
	
	public EditText getEditTextUrl()
	{
		return mEditTextURL;
	}
	
	/**
	 * Returns the live field text, which is an empty string when nothing has been typed.
	 */
	public String getName()
	{
		return mEditTextName.getText().toString();
	}
	
	public String getUrl()
	{
		return mEditTextURL.getText().toString();
	}
}
