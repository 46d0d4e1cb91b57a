/*
 * A settings form for adding or editing a device, with user ID, password, frame rate, channel, and
 * video and image path fields, plus a discovery button and a show-password toggle. initWithSet
 * reads a stored TiveData record and first calls setDeviceInfo, which fills in defaults for the
 * model type and brand. setDeviceInfoBrandB then asks the native jniRTSP option list which rows to
 * show, and the stored values are written over the defaults last. The getters read the fields
 * back, falling back to a value when Tive.ERROR flags the text. Clicks other than the password
 * toggle go to the OnTiveClickListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

public class TiveDeviceOptionView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Only option type handled here; nothing in this class assigns mOptionType another value, so
	 * initWithSet's channel and path block runs.
	 */
	private final int DEVICE_OPTION_TYPE_DEFAULT = 1;
	private Context	mContext = null;
	private OnTiveClickListener mListener = null;
	
	private Button mButtonDiscovery = null;
	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextFps = null;
	private EditText mEditTextChannel = null;
	private EditText mEditTextVideoPath = null;
	private EditText mEditTextImagePath = null;
	private ImageView mImageViewShowPW = null;
	private int mOptionType = DEVICE_OPTION_TYPE_DEFAULT;
	private TextView mTextViewInfo = null;
	private RelativeLayout mRelativeLayoutId = null;
	private RelativeLayout mRelativeLayoutChannel = null;
	private RelativeLayout mRelativeLayoutFPS = null;
	
	public TiveDeviceOptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so the findViewById calls below search its
		// children.
		inflater.inflate(R.layout.manage_device_option, this, true);
		mEditTextId = (EditText)findViewById(R.id.device_option_edit_id);
		mEditTextPw = (EditText)findViewById(R.id.device_option_edit_pw);
		mEditTextFps = (EditText)findViewById(R.id.device_option_edit_fps);
		mEditTextChannel = (EditText)findViewById(R.id.device_option_edit_channel);	
		mEditTextVideoPath = (EditText)findViewById(R.id.device_option_edit_video_path);
		mEditTextImagePath = (EditText)findViewById(R.id.device_option_edit_image_path);
		mImageViewShowPW = (ImageView)findViewById(R.id.device_option_checkbox_show_password);
		mImageViewShowPW = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.device_option_checkbox_show_password);
		mButtonDiscovery = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.device_option_btn_discovery);	
		
		mTextViewInfo = (TextView)findViewById(R.id.device_option_head_text_info);
		
		mRelativeLayoutId = (RelativeLayout)findViewById(R.id.device_option_node_layout_id);
		mRelativeLayoutChannel  = (RelativeLayout)findViewById(R.id.device_option_layout_channel);
		mRelativeLayoutFPS  = (RelativeLayout)findViewById(R.id.device_option_layout_fps);
		// The FPS row starts hidden and nothing in this class shows it again, though its text is
		// still set and read through getFps.
		mRelativeLayoutFPS.setVisibility(View.GONE);
	}
	/**
	 * Drops the child views and most view references; the setters and getters need those fields,
	 * so none of them may be called afterwards.
	 */
	public void release()
	{
		removeAllViews();
		mButtonDiscovery = null;
		mEditTextId = null;
		mEditTextPw = null;
		mEditTextFps = null;
		mEditTextChannel = null;
		mEditTextVideoPath = null;
		mEditTextImagePath = null;
		mImageViewShowPW = null;
	}
	/**
	 * The stored fields are applied after setDeviceInfo, so the record's ID, password and FPS
	 * replace the brand defaults. The channel and paths are also replaced, but only after
	 * Tive.validString filters them.
	 */
	public void initWithSet(TiveData tivedata, boolean bDeviceAdd, boolean bDDVRLS)
	{
		int brandIdx = Tive.toInt(tivedata.get("_brand"));
		int modelType = Tive.toInt(tivedata.get("_model_type"));
		int model = Tive.toInt(tivedata.get("_model"));
		int media = Tive.toInt(tivedata.get("_media"));
		
		setDeviceInfo(brandIdx,modelType,model, media, bDeviceAdd, bDDVRLS);

		mEditTextId.setText(tivedata.get("_userid"));
        mEditTextPw.setText(tivedata.get("_userpw"));	
        
        mEditTextFps.setText(tivedata.get("_fps"));	
        
        if(mOptionType == DEVICE_OPTION_TYPE_DEFAULT)
        {
			mEditTextChannel.setText(Tive.validString(tivedata.get("_channel")));
			mEditTextVideoPath.setText(Tive.validString(tivedata.get("_video_path")));
			mEditTextImagePath.setText(Tive.validString(tivedata.get("_image_path")));
        }
        
	}
	
	/**
	 * Builds defaults in layers: first the generic FPS and the ID and password chosen by model
	 * type, then row styling, then brand-specific overrides, then the native option list. A later
	 * layer overwrites an earlier one.
	 */
	public void setDeviceInfo(int brandIdx,int modelType,int model, int media, boolean bDeviceAdd, boolean bDDVRLS)
	{
		mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
		if(modelType==5)
		{
			mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
			mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
		}
		else
		{
			mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_defaultID));
			mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_defaultPW));
		}

		// With model type 5 and a distribution brand other than 2, neither branch changes the info
		// text or the ID row, so both keep their previous state.
		if(modelType==5)
		{
			if( TiveBranding.getInstance().GetDistBrandIndex() == 2)
			{
				mTextViewInfo.setVisibility(View.GONE);
				setHead(mRelativeLayoutId);
			}
		}
		else
		{
			mTextViewInfo.setVisibility(View.VISIBLE);
			setNode(mRelativeLayoutId);
		}
		
		// Only brands 2 and 9 override the credentials; every other brand keeps the model-type
		// defaults set above. Brand 9 with model type 5 applies the same values a second time.
		switch(brandIdx)
		{
			case 2:
				mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
				mEditTextId.setText(getResources().getString(R.string.text_camera_axis_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_axis_defaultPW));
				break;
			case 9:
				if(modelType==5)
				{
					mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
					mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
				}
				else
				{
					mEditTextId.setText(getResources().getString(R.string.text_camera_speco_defaultID));
					mEditTextPw.setText(getResources().getString(R.string.text_camera_speco_defaultPW));
				}
				break;
			default:
				break;
		}
		
		setDeviceInfoBrandB(brandIdx, modelType, model, media, bDeviceAdd, bDDVRLS);
		
	}
    
    public void setOnTiveClickListener(OnTiveClickListener tiveClickListener)
    {
    	mListener = tiveClickListener;
    }
    
    /**
     * Each check skips a different distribution brand index, and no index can be both 2 and 7. So
     * at least one block runs for every brand and the FPS text is always replaced; for brands
     * other than 2 and 7 it is written twice with the same value.
     */
    public void setFpsText(String fps, boolean bDDVRLS)
    {
    	if(TiveBranding.getInstance().GetDistBrandIndex() != 2)
    	{
    		TiveLog.print("[TiveDeviceOptionView] (setFpsText) fps=" + fps + ", bDDVRLS=" + bDDVRLS);
    		mEditTextFps.setText(fps);
    	}
    	
    	if(TiveBranding.getInstance().GetDistBrandIndex()!= 7)
    	{
    		TiveLog.print("[TiveDeviceOptionView] (setFpsText) fps=" + fps + ", bDDVRLS=" + bDDVRLS);
    		mEditTextFps.setText(fps);
    	}
    }
    
    public void setDiscoveryVisibility(int visibility)
    {
    	mButtonDiscovery.setVisibility(visibility);
    }
    
    // Option list entries: [0] discovery, [1] channel, [2] video/image path; 1 means supported
    private void setDeviceInfoBrandB(int brandIdx, int modelType, int model, int media, boolean bDeviceAdd, boolean bDDVRLS)
    {
    	// Example: {1, 0, 1} while adding a device shows discovery and hides the channel row. The
    	// password row then gets the tail background, and the path rows are shown.
    	int[] optionList = jniRTSP.getInstance().GetOptionList(brandIdx, modelType, model, media);
    	if(optionList!=null)
    	{
    		// Discovery is offered only while adding a device, never while editing one, even when
    		// the option list supports it.
    		if(optionList.length >= 1 && optionList[0] == 1 && bDeviceAdd == true)
    		{
    			mButtonDiscovery.setVisibility(View.VISIBLE);
    		}
    		else
    			mButtonDiscovery.setVisibility(View.GONE);
    		
    		// The password row's background depends on whether the channel row follows it. It uses
    		// the middle style when the channel row is shown and the closing style when the
    		// password row is last.
    		RelativeLayout channel_value = (RelativeLayout) findViewById(R.id.device_option_node_layout_pw);
    		if(optionList.length >= 2 && optionList[1] == 1)
    		{
				mEditTextChannel.setText(getResources().getString(R.string.text_camera_defaultChannel));
    			setNode(channel_value);
    			
    			mRelativeLayoutChannel.setVisibility(View.VISIBLE);
    		}
    		else
    		{
				// Hidden rows are cleared so that stale text does not reach getChannel.
				mEditTextChannel.setText("");
				setTail(channel_value);
				mRelativeLayoutChannel.setVisibility(View.GONE);
    		}
    		
    		if(optionList.length >= 3 && optionList[2] == 1)
    		{
    			// Only brands 1, 5, 6 and 2 get default paths; other brands keep whatever text the
    			// path fields already hold.
    			switch(brandIdx)
    			{
	    			case 1:
	    			case 5:
	    			case 6:
	    			{
		    			mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_sylelin_default_VideoPath));
		    			mEditTextImagePath.setText(getResources().getString(R.string.text_camera_sylelin_default_PicturePath));		    					
	    			}break;
	    			case 2:
		    		{
		    			mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_axis_default_VideoPath));
		    			mEditTextImagePath.setText(getResources().getString(R.string.text_camera_axis_default_PicturePath));	
		    		}break;
	    			default:
	    				break;
	    		}
    			findViewById(R.id.device_option_layout_video_path).setVisibility(View.VISIBLE);
    			findViewById(R.id.device_option_layout_image_path).setVisibility(View.VISIBLE);    				
    		}
    		else
    		{
				mEditTextVideoPath.setText("");
				mEditTextImagePath.setText("");
				
				findViewById(R.id.device_option_layout_video_path).setVisibility(View.GONE);
				findViewById(R.id.device_option_layout_image_path).setVisibility(View.GONE);
    		}
    	}
    }
    
	@Override
	public void onClick(View v)
	{
		
		TiveLog.print("TiveDeviceOptionView::onClick");
		// The toggle's checked state is kept in the image view's tag rather than in a field; see
		// isChecked_ShowPW.
		if(v.getId()==R.id.device_option_checkbox_show_password)
		{
			if(isChecked_ShowPW()==true)
			{
			    TiveLog.print("false");
				
				setChecked_ShowPW(false);
				
				mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else
			{
			    TiveLog.print("true");
				
				setChecked_ShowPW(true);
				
				// A null transformation method shows the password as plain text.
				mEditTextPw.setTransformationMethod(null);					
			}
		}
		else
		{
			// Any other registered click, which here means the discovery button, is passed on with
			// -1 as the second argument.
			if(mListener != null)
			{
				mListener.onTiveClick(v.getId(),-1);
			}
		}
		
	}
	
	private boolean isChecked_ShowPW()
	{
		// An untagged view, as before the first toggle, counts as unchecked.
		Boolean checked = (Boolean) mImageViewShowPW.getTag();
		if(checked==null) 
			return false;
		else
			return checked;
	}
	private void setChecked_ShowPW(boolean bBtnCheck)
	{
		if(bBtnCheck==true)
		{
			mImageViewShowPW.setBackgroundResource(R.drawable.check);
			mImageViewShowPW.setTag(true);
			
		}
		else
		{
			mImageViewShowPW.setBackgroundResource(R.drawable.check_nor);
			mImageViewShowPW.setTag(false);
		}
		
	}
	
    /**
     * setBackgroundResource can replace the view's padding with the drawable's own, so the current
     * padding is read first and applied again. setNode and setTail do the same with their
     * backgrounds.
     */
    private void setHead(RelativeLayout rl)
    {
    	int bottom = rl.getPaddingBottom();
		int left = rl.getPaddingLeft();
		int right = rl.getPaddingRight();
		int top = rl.getPaddingTop();
		
		rl.setBackgroundResource(R.drawable.list_1);
		rl.setPadding(left, top, right, bottom);
    }
    private void setNode(RelativeLayout rl)
    {
    	int bottom = rl.getPaddingBottom();
		int left = rl.getPaddingLeft();
		int right = rl.getPaddingRight();
		int top = rl.getPaddingTop();
		
		rl.setBackgroundResource(R.drawable.list_2);
		rl.setPadding(left, top, right, bottom);
    }
    private void setTail(RelativeLayout rl)
    {
    	int bottom = rl.getPaddingBottom();
		int left = rl.getPaddingLeft();
		int right = rl.getPaddingRight();
		int top = rl.getPaddingTop();
		
		rl.setBackgroundResource(R.drawable.list_3);
		rl.setPadding(left, top, right, bottom);
    }
    
	public String getUserId()
	{
		return mEditTextId.getText().toString();
	}
	
	public String getUserPw()
	{
		return mEditTextPw.getText().toString();
	}
	
	public String getFps()
	{
		return mEditTextFps.getText().toString();
	}
	
	public String getChannel()
	{
		String sChannel = mEditTextChannel.getText().toString();
		// When Tive.ERROR flags the channel text, "0" is returned in its place.
		if(Tive.ERROR(sChannel))
			sChannel = "0";		
		return sChannel;
	}
	
	public String getVideoPath()
	{
		String sPath = mEditTextVideoPath.getText().toString();
		// Paths flagged by Tive.ERROR come back as an empty string instead.
		if(Tive.ERROR(sPath))
			sPath = "";	
		return sPath;
	}
	
	public String getImagePath()
	{
		String sPath = mEditTextImagePath.getText().toString();
		if(Tive.ERROR(sPath))
			sPath = "";	
		return sPath;
	}
}
