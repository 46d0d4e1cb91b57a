/*
 * A form for describing a camera or recorder device: brand, model type, model and media pickers,
 * plus name, URL, port and web port fields and two check images. Four cascading selection objects
 * hold the choices. A pick made through a TiveSpinner re-initialises every selection below it,
 * then setDefendantBMMM relabels the pickers, rewrites the default ports and recomputes which rows
 * are visible. The flags bDDVRLS and bDDNS, set by setInfo or toggled by the check images, hide
 * the URL or port rows and restyle their backgrounds. Call init or initWithSet before setInfo,
 * setAddressInfo or any getter, because all of these dereference the selection objects.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveBrand;
import com.sylelin.tive.view.object.TiveMedia;
import com.sylelin.tive.view.object.TiveModel;
import com.sylelin.tive.view.object.TiveModelType;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import org.apache.http.util.EncodingUtils;

public class TiveDeviceInfoView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener, OnTiveSpinnerListener
{
	/**
	 * Request codes given to each TiveSpinner; they come back as whichSpinner in onSelectedItem to
	 * identify which picker produced the selection.
	 */
	private final int SPINNER_BRAND				= 1;
	private final int SPINNER_MODEL_TYPE		= 2;
	private final int SPINNER_MODEL				= 3;
	private final int SPINNER_MEDIA				= 4;
	
	/**
	 * Dialog ids handed to TiveDialog; onDialogButtonClick matches them to pick the field that
	 * receives focus.
	 */
	private final int DIALOG_EMPTY_NAME					= 1;
	private final int DIALOG_EMPTY_URL					= 2;
	private final int DIALOG_EMPTY_PORT					= 3;
	private final int DIALOG_EMPTY_WEB_PORT				= 4;

	private Context mContext = null;
	
	private TextView	mTextViewBrand		= null;
	private TextView	mTextViewMType		= null;
	private TextView	mTextViewModel		= null;
	private TextView	mTextViewMedia		= null;
	private EditText	mEditTextName		= null;
	private EditText	mEditTextUrl		= null;
	private EditText	mEditTextPort		= null;
	private EditText	mEditTextWebPort	= null;
	
	/**
	 * Cascading selection: each object is built from the indices of those above it, so they must
	 * be created or re-initialised in the order brand, model type, model, media.
	 */
	private TiveBrand		mBrand			= null;
	private TiveModelType		mMType			= null;
	private TiveModel		mModel			= null;
	private TiveMedia		mMedia			= null;
	
	/**
	 * mListener gets EVENT_CHANGE_SPINNER after an accepted pick; mClickListener is told, with a
	 * position of -1, whenever a DDVRLS or DDNS pass is re-applied.
	 */
	private OnTiveEventListener	mListener		= null;
	private OnTiveClickListener	mClickListener = null;
	
	private RelativeLayout mLayoutBrand = null;
	private RelativeLayout mLayoutModel = null;
	private RelativeLayout mLayoutMedia = null;
	private RelativeLayout mRelativeLayoutURL = null;
	private RelativeLayout mRelativeLayoutPORT = null;
	private RelativeLayout mRelativeLayoutWebPORT = null;
	private LinearLayout mLinearLayoutDDVRLS = null;
	private LinearLayout mLinearLayoutDDNS = null;
	
	/**
	 * Toggle states: setDefendantBMMM clears both, setInfo restores them from stored values, and
	 * the check images flip them.
	 */
	private boolean bDDVRLS = false;
	private boolean bDDNS = false;
	
	/**
	 * Inflation happens here, so the child views exist right away, but the selection objects stay
	 * null until init or initWithSet runs.
	 */
	public TiveDeviceInfoView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.mContext = context;
		initialize();
	}
	
	/**
	 * Detaches all child views and drops the view and selection references; any method that
	 * dereferences a cleared field throws after this call.
	 */
	public void release()
	{
		removeAllViews();
		
		mTextViewBrand		= null;
		mTextViewMType		= null;
		mTextViewModel		= null;
		mTextViewMedia		= null;
		mEditTextName		= null;
		mEditTextUrl		= null;
		mEditTextPort		= null;
		
		mBrand			= null;
		mMType			= null;
		mModel			= null;
		mMedia			= null;
		
		mLayoutBrand = null;
		mLayoutModel = null;
		mLayoutMedia = null;
		mRelativeLayoutURL = null;
		mRelativeLayoutPORT = null;
		mLinearLayoutDDVRLS = null;
		mLinearLayoutDDNS = null;
	}
	
	/**
	 * The first call creates the four selection objects, each seeded with the indices chosen by
	 * those before it; later calls re-initialise the same objects in the same order. The closing
	 * setDefendantBMMM refreshes the labels, default ports and row visibility.
	 */
	public void init()
	{
		if (mBrand == null)
		{
			mBrand = 	new TiveBrand(mContext);
			mMType =		new TiveModelType(mContext, mBrand.getIndex());
			mModel = 	new TiveModel(mContext, mBrand.getIndex(), mMType.getIndex());
			mMedia = 	new TiveMedia(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		}
		else
		{
			mBrand.init();
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		}
		
		setDefendantBMMM();
	}
	
	/**
	 * Rebuilds all four selection objects from saved positions, which are passed straight to their
	 * constructors. setDefendantBMMM then clears both flags and rewrites the port fields, so
	 * setInfo must follow to restore stored values.
	 */
	public void initWithSet(int brandPos, int mTypePos, int modelPos, int mediaPos)
	{
		mBrand = new TiveBrand(mContext, brandPos);
		mMType = new TiveModelType(mContext, brandPos, mTypePos);
		mModel = new TiveModel(mContext, brandPos, mTypePos, modelPos);
		mMedia = new TiveMedia(mContext, brandPos, mTypePos, modelPos, mediaPos);
		
		setDefendantBMMM();
	}
	
	/**
	 * A null argument leaves its field unchanged, keeping the defaults written by
	 * setDefendantBMMM. Call this after init or initWithSet, or those defaults and the cleared
	 * flags overwrite what is set here.
	 */
	public void setInfo(String name, String url, String port, String webPort, int ddvrls, int ddns)
	{
		if (name != null) mEditTextName.setText(name);
		if (url != null) mEditTextUrl.setText(url);
		if (port != null) mEditTextPort.setText(port);
		if (webPort != null) mEditTextWebPort.setText(webPort);
		
		// Fall back to the default web port when it is empty
		if(TiveUtil.isEmptyEditText(mContext, mEditTextWebPort) == true)
		{
			// Model type 5 takes the DVR web port string and any other index takes the camera port
			// string, matching setDefendantBMMM_WebPort.
			switch(mMType.getIndex())
			{
			case 5:
				mEditTextWebPort.setText(getResources().getString(R.string.text_camera_default_DVR_WebPort));
				break;

			default:
				mEditTextWebPort.setText(getResources().getString(R.string.text_camera_default_CamPort));
				break;
			}
		}
		
		if(isForDDVRLS() == true)// DVR
		{
			// The flag is restored only when the stored value equals DDVRLS_CHECK_NUMBER; any
			// other value, 0 included, leaves it off. setDefendantDDVRLS then re-applies the row
			// layout for the result.
			if(ddvrls == TiveConstant.DDVRLS_CHECK_NUMBER)
			{
				bDDVRLS = true;
			}
			else
			{
				bDDVRLS = false;
			}
			
			setDefendantDDVRLS();
		}
		
		if(isForDDNS() == true)
		{
			// Same rule for DDNS, except the stored value must equal 999 to turn the flag on.
			if(ddns == 999)
			{
				bDDNS = true;
			}
			else
			{
				bDDNS = false;
			}
			
			setDefendantDDNS();
		}
	}
	
	public void setOnTiveEventListener(OnTiveEventListener listener)
	{
		this.mListener = listener;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener)
	{
		this.mClickListener = listener;
	}
	
	/**
	 * Does nothing unless bDDVRLS is set. Passes the four current indices and the credentials to
	 * the native jniRTSP call, decodes the reply as Latin-1 and splits it on ';'. For example, a
	 * reply reading x;y puts x in the URL field and y in the port field. A null reply leaves both
	 * fields unchanged.
	 */
	public void setAddressInfo(String user, String pwd)
	{
		if(bDDVRLS == true)
		{
			byte[] buffer = jniRTSP.getInstance().GetAddressInfo(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), user, pwd);
			
			if(buffer != null)
			{
				String[] info = EncodingUtils.getString(buffer, "Latin-1").split(";");
				// If the reply holds no ';', the split yields one element, so info[1] is only read
				// when it exists.
				TiveLog.print("[TiveDeviceInfoView] (setAddressInfo) info[0]=" + info[0] + ", info[1]=" + (info.length > 1 ? info[1] : null));
				
				// Elements produced by String.split are never null, so the length check guards
				// against a short reply.
				if(info[0] != null)
					mEditTextUrl.setText(info[0]);
				
				if(info.length > 1 && info[1] != null)
					mEditTextPort.setText(info[1]);
			}
		}
	}
	
	/**
	 * Checks name, URL, port and web port in that order. The first field that
	 * TiveUtil.isEmptyEditText reports as empty opens one dialog and makes the method return
	 * false. If no field is reported empty, it returns true.
	 */
	public boolean isValidEditText()
	{
		boolean bRet = false;
		
		if(TiveUtil.isEmptyEditText(mContext, mEditTextName) == true)
			showTiveDialog(DIALOG_EMPTY_NAME);
		else if(TiveUtil.isEmptyEditText(mContext, mEditTextUrl) == true)
			showTiveDialog(DIALOG_EMPTY_URL);
		else if(TiveUtil.isEmptyEditText(mContext, mEditTextPort) == true)
			showTiveDialog(DIALOG_EMPTY_PORT);
		else if(TiveUtil.isEmptyEditText(mContext, mEditTextWebPort) == true)
			showTiveDialog(DIALOG_EMPTY_WEB_PORT);
		else
			bRet = true;
		
		return bRet;
	}
	
	/**
	 * Inflates manage_device_info with this view as the attached root, so findViewById on this
	 * view reaches the inflated children. The four picker buttons and both check images are routed
	 * to onClick here.
	 */
	private void initialize()
	{
		LayoutInflater layoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.manage_device_info, this, true);
		
		mTextViewBrand = (TextView)findViewById(R.id.device_info_text_brand);
		mTextViewMType = (TextView)findViewById(R.id.device_info_text_model_type);
		mTextViewModel = (TextView)findViewById(R.id.device_info_text_model);
		mTextViewMedia = (TextView)findViewById(R.id.device_info_text_media);
		mEditTextName = (EditText)findViewById(R.id.device_info_edit_name);
		mEditTextUrl = (EditText)findViewById(R.id.device_info_edit_url);
		mEditTextPort = (EditText)findViewById(R.id.device_info_edit_port);
		mEditTextWebPort = (EditText)findViewById(R.id.device_info_edit_web_port);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_brand);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_model_type);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_model);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_media);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_checkbox_ddvrls);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_checkbox_ddns);
		
		mLayoutBrand = (RelativeLayout)findViewById(R.id.device_info_node_brand);
		mLayoutModel = (RelativeLayout)findViewById(R.id.device_info_node_model);
		mLayoutMedia = (RelativeLayout)findViewById(R.id.device_info_node_media);
		mRelativeLayoutURL 		= (RelativeLayout)findViewById(R.id.device_info_node_url);
		mRelativeLayoutPORT		= (RelativeLayout)findViewById(R.id.device_info_node_port);
		mRelativeLayoutWebPORT	= (RelativeLayout)findViewById(R.id.device_info_node_web_port);
		
		mLinearLayoutDDVRLS = (LinearLayout)findViewById(R.id.device_info_layout_ddvrls);
		mLinearLayoutDDNS = (LinearLayout)findViewById(R.id.device_info_layout_ddns);
		
		// The brand row is hidden when the distribution brand index is 2 or 7; the brand selection
		// object is still created and used.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			mLayoutBrand.setVisibility(View.GONE);
		}
		
		if(TiveBranding.getInstance().GetDistBrandIndex() == 7)
		{
			mLayoutBrand.setVisibility(View.GONE);
		}
	}

	/**
	 * True only for model type index 5, the same index that gets the DVR port strings and the
	 * visible web port row.
	 */
	private boolean isForDDVRLS()
	{
		boolean bRet = false;
		
		switch(mMType.getIndex())
		{
		case 5:
			bRet = true;
			break;
			
		default:
			bRet = false;
			break;
		}
		
		return bRet;
	}

	/**
	 * True when the distribution brand index is 7 and the model type is anything other than 4;
	 * false for every other brand index.
	 */
	private boolean isForDDNS()
	{
		boolean bRet = false;
		
		if(TiveBranding.getInstance().GetDistBrandIndex() == 7)
		{
			bRet = true;
			
			switch(mMType.getIndex())
			{
			case 4:
				bRet = false;
				break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Runs after every selection change. The flags are cleared first so that visibility starts
	 * from a fresh state. The ports and rows are then reset to the defaults for the selection. The
	 * DDVRLS and DDNS passes run last because they override the URL and port visibility and
	 * backgrounds set just before.
	 */
	private void setDefendantBMMM()
	{
		refreshText();
		
		bDDVRLS = false;
		bDDNS = false;
		
		setDefendantBMMM_Model();
		setDefendantBMMM_Media();
		setDefendantBMMM_IPURL();
		setDefendantBMMM_Port();
		setDefendantBMMM_WebPort();
		setDefendantBMMM_EnableDDVRLS();
		setDefendantBMMM_EnableDDNS();
		
		if(isForDDVRLS() == true)
			setDefendantDDVRLS();
		
		if(isForDDNS() == true)
			setDefendantDDNS();
	}
	
	/**
	 * The model row is shown in every case except distribution brand index 2 combined with model
	 * type 5.
	 */
	private void setDefendantBMMM_Model()
	{
		mLayoutModel.setVisibility(View.VISIBLE);
		
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			switch(mMType.getIndex())
			{
			case 5:
				mLayoutModel.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Same rule as the model row: hidden only for distribution brand index 2 with model type 5.
	 */
	private void setDefendantBMMM_Media()
	{
		mLayoutMedia.setVisibility(View.VISIBLE);
		
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			switch(mMType.getIndex())
			{
			case 5:
				mLayoutMedia.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	private void setDefendantBMMM_IPURL()
	{
		mRelativeLayoutURL.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes a default port that replaces any text the user typed: the camera port string in
	 * general, the DVR port string for model type 5, and the Titanium port string for model type 4
	 * with model index 6 or 11. The row gets the tail background, or the node background for type
	 * 5, where the web port row is also shown.
	 */
	private void setDefendantBMMM_Port()
	{
		String str = getResources().getString(R.string.text_camera_default_CamPort);
		
		switch(mMType.getIndex())
		{
		case 5:
			str = getResources().getString(R.string.text_camera_default_DVRPort);
			break;
		case 4:
			if((mModel.getIndex() == 6) || (mModel.getIndex() == 11))
				str = getResources().getString(R.string.text_camera_default_Titanium_Port);
			break;
			
		default:
			break;
		}
		
		mEditTextPort.setText(str);
		
		setTail(mRelativeLayoutPORT);
		
		switch(mMType.getIndex())
		{
		case 5:
			setNode(mRelativeLayoutPORT);
			break;
			
		default:
			break;
		}
	}

	/**
	 * For model type 5 the web port row is shown and holds the DVR web port string. For every
	 * other type the row is hidden but still filled with the camera port string.
	 */
	private void setDefendantBMMM_WebPort()
	{
		String str = getResources().getString(R.string.text_camera_default_CamPort);
		
		switch(mMType.getIndex())
		{
		case 5:
			str = getResources().getString(R.string.text_camera_default_DVR_WebPort);
			break;
			
		default:
			break;
		}
		
		mEditTextWebPort.setText(str);
		
		mRelativeLayoutWebPORT.setVisibility(View.GONE);
		
		switch(mMType.getIndex())
		{
		case 5:
			mRelativeLayoutWebPORT.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Hidden first and shown only when the model type qualifies, so switching to another type
	 * hides the option again.
	 */
	private void setDefendantBMMM_EnableDDVRLS()
	{
		mLinearLayoutDDVRLS.setVisibility(View.GONE);
		
		if(isForDDVRLS() == true)
			mLinearLayoutDDVRLS.setVisibility(View.VISIBLE);
	}

	private void setDefendantBMMM_EnableDDNS()
	{
		mLinearLayoutDDNS.setVisibility(View.GONE);
		
		if(isForDDNS() == true)
			mLinearLayoutDDNS.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Notifies mClickListener with the checkbox id and -1, then updates the URL row, port row and
	 * check image from the current flags. Called from setInfo, setDefendantBMMM and the checkbox
	 * click.
	 */
	private void setDefendantDDVRLS()
	{
		if(mClickListener != null)
		{
			mClickListener.onTiveClick(R.id.device_info_checkbox_ddvrls, -1);
		}
		
		setDefendantDDVRLS_IPURL();
		setDefendantDDVRLS_Port();
		setDefendantDDVRLS_EnableDDVRLS();
	}
	
	/**
	 * While DDVRLS is on, the URL row is hidden.
	 */
	private void setDefendantDDVRLS_IPURL()
	{
		mRelativeLayoutURL.setVisibility(View.VISIBLE);
		
		if(bDDVRLS == true)
		{
			mRelativeLayoutURL.setVisibility(View.GONE);
		}
	}

	/**
	 * Hidden when either flag is set. setDefendantDDNS_Port applies the same rule, so whichever
	 * pass runs last gives the same result.
	 */
	private void setDefendantDDVRLS_Port()
	{
		mRelativeLayoutPORT.setVisibility(View.VISIBLE);
		
		if(bDDVRLS == true || bDDNS == true)
		{
			mRelativeLayoutPORT.setVisibility(View.GONE);
		}
	}
	
	private void setDefendantDDVRLS_EnableDDVRLS()
	{
		setDDVRLS_CheckedShow(bDDVRLS);
	}
	
	/**
	 * Mirrors setDefendantDDVRLS for the DDNS flag, with its own checkbox id in the notification.
	 */
	private void setDefendantDDNS()
	{
		if(mClickListener != null)
		{
			mClickListener.onTiveClick(R.id.device_info_checkbox_ddns, -1);
		}
		
		setDefendantDDNS_IPURL();
		setDefendantDDNS_Port();
		setDefendantDDNS_EnableDDNS();
	}
	
	/**
	 * Normally styled as a middle node. With DDNS on, the port row is hidden, so the URL row takes
	 * the closing background.
	 */
	private void setDefendantDDNS_IPURL()
	{
		setNode(mRelativeLayoutURL);
		
		if(bDDNS == true)
		{
			setTail(mRelativeLayoutURL);
		}
	}

	/**
	 * With DDNS on, the port text is reset to the camera port before the row is hidden, so getPort
	 * returns that default.
	 */
	private void setDefendantDDNS_Port()
	{
		if(bDDNS == true)
		{
			String str = getResources().getString(R.string.text_camera_default_CamPort);
			mEditTextPort.setText(str);
		}
		
		mRelativeLayoutPORT.setVisibility(View.VISIBLE);
		
		if(bDDNS == true || bDDVRLS == true)
		{
			mRelativeLayoutPORT.setVisibility(View.GONE);
		}
	}
	
	private void setDefendantDDNS_EnableDDNS()
	{
		setDDNS_CheckedShow(bDDNS);
	}
	
	/**
	 * Flips the flag and re-applies the layout. Going from off to on hides the URL and port rows
	 * and draws the checked image.
	 */
	private void onClick_checkbox_ddvrls(View v)
	{
		bDDVRLS = !bDDVRLS;
		setDefendantDDVRLS();	
	}
	
	private void onClick_checkbox_ddns(View v)
	{
		bDDNS = !bDDNS;
		setDefendantDDNS();	
	}
	
	/**
	 * Each picker button opens a TiveSpinner filled with its current list and position, tagged
	 * with its SPINNER id so the choice returns through onSelectedItem. The check images toggle
	 * their flags.
	 */
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.device_info_btn_brand:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_BRAND);
				spinner.setItems(getBrandArray(), getBrandPos());
				spinner.show();
				break;
			}
			
			case R.id.device_info_btn_model_type:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE);
				spinner.setItems(getModelTypeArray(), getModelTypePos());
				spinner.show();
				break;
			}
			
			case R.id.device_info_btn_model:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL);
				spinner.setItems(getModelArray(), getModelPos());
				spinner.show();
				break;
			}
			
			case R.id.device_info_btn_media:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA);
				spinner.setItems(getMediaArray(), getMediaPos());
				spinner.show();
				break;
			}
			
			case R.id.device_info_checkbox_ddvrls:
			{
				onClick_checkbox_ddvrls(v);
				break;
			}
			
			case R.id.device_info_checkbox_ddns:
			{
				onClick_checkbox_ddns(v);
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * If setIndex rejects the position, nothing changes and false is returned. Otherwise the model
	 * type, model and media are re-initialised in order from the new brand index, because each
	 * depends on those above it.
	 */
	private boolean onSelectedItem_SPINNER_BRAND(int whichSpinner, int position)
	{
		boolean bRet = false;
		
		if(!mBrand.setIndex(position))
		{
			bRet = false;
		}
		else
		{
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			
			setDefendantBMMM();
			
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Same pattern one level down: the model and media are rebuilt from the new model type, and
	 * the brand is kept.
	 */
	private boolean onSelectedItem_SPINNER_MODEL_TYPE(int whichSpinner, int position)
	{
		boolean bRet = false;
		
		if(!mMType.setIndex(position))
		{
			bRet = false;
		}
		else
		{
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			
			setDefendantBMMM();
			
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Only the media depends on the model, so it alone is re-initialised before the layout
	 * refresh.
	 */
	private boolean onSelectedItem_SPINNER_MODEL(int whichSpinner, int position)
	{
		boolean bRet = false;
		
		if(!mModel.setIndex(position))
		{
			bRet = false;
		}
		else
		{
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			
			setDefendantBMMM();
			
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * The media has no dependants, so an accepted position only triggers the layout refresh.
	 */
	private boolean onSelectedItem_SPINNER_MEDIA(int whichSpinner, int position)
	{
		boolean bRet = false;
		
		if(!mMedia.setIndex(position))
		{
			bRet = false;
		}
		else
		{
			setDefendantBMMM();
			
			bRet = true;
		}
		
		return bRet;
	}

	/**
	 * Dispatches by spinner id and notifies mListener only when the selection was accepted. An
	 * unknown id changes nothing. The method returns false in every case.
	 */
	public boolean onSelectedItem(int whichSpinner, int position)
	{
		boolean isRefreshOption = false;
		
		switch(whichSpinner){
			case SPINNER_BRAND:
			{
				isRefreshOption = onSelectedItem_SPINNER_BRAND(whichSpinner, position);
				break;
			}
			
			case SPINNER_MODEL_TYPE:
			{
				isRefreshOption = onSelectedItem_SPINNER_MODEL_TYPE(whichSpinner, position);
				break;
			}
			
			case SPINNER_MODEL:
			{
				isRefreshOption = onSelectedItem_SPINNER_MODEL(whichSpinner, position);
				break;
			}
			
			case SPINNER_MEDIA:
			{
				isRefreshOption = onSelectedItem_SPINNER_MEDIA(whichSpinner, position);
				break;
			}
			
			default:
			{
				break;
			}
		}
		
		if(isRefreshOption == true)
		{
			if(mListener != null)
			{
				mListener.onTiveEvent(TiveConstant.EVENT_CHANGE_SPINNER);
			}
		}
		
		return false;
	}
	
	/**
	 * For any button position, focus moves to the field whose emptiness raised the dialog. An
	 * unknown id does nothing.
	 */
	public boolean onDialogButtonClick(int dialogId, int buttonPosition)
	{
		if(dialogId == DIALOG_EMPTY_NAME)
		{
			mEditTextName.requestFocus();
		}
		else if(dialogId == DIALOG_EMPTY_URL)
		{
			mEditTextUrl.requestFocus();
		}
		else if(dialogId == DIALOG_EMPTY_PORT)
		{
			mEditTextPort.requestFocus();
		}
		else if(dialogId == DIALOG_EMPTY_WEB_PORT)
		{
			mEditTextWebPort.requestFocus();
		}
		
		return false;
	}
	
	/**
	 * Copies the display names of the four current selections into the picker labels.
	 */
	private void refreshText()
	{
		mTextViewBrand.setText(mBrand.getName());
		mTextViewMType.setText(mMType.getName());
		mTextViewModel.setText(mModel.getName());
		mTextViewMedia.setText(mMedia.getName());
	}
	
	/**
	 * An unknown id returns before show, so no dialog appears. Each known id gets the shared
	 * title, its own message and one OK button routed back to this view.
	 */
	private void showTiveDialog(int dialogId) 
	{
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
    	dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
    	
    	if(dialogId == DIALOG_EMPTY_NAME)
    	{
    		dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
    	}
    	else if(dialogId == DIALOG_EMPTY_URL)
    	{
    		dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
    	}
    	else if(dialogId == DIALOG_EMPTY_PORT)
    	{
    		dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
    	}
    	else if(dialogId == DIALOG_EMPTY_WEB_PORT)
    	{
    		dlg.setMessage(getResources().getString(R.string.dialog_message_empty_web_port));
    	}
    	else
    	{
    		return;
    	}
    	
    	dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
    	dlg.setDialogListener(this);
    	dlg.show();
	}
	
	/**
	 * Draws the check or check_nor background and stores the state as a Boolean tag on the image;
	 * bDDVRLS remains the value returned by getDDVRLS.
	 */
	private void setDDVRLS_CheckedShow(boolean check)
	{
		((ImageView)findViewById(R.id.device_info_checkbox_ddvrls)).setBackgroundResource(check ? R.drawable.check : R.drawable.check_nor);
		((ImageView)findViewById(R.id.device_info_checkbox_ddvrls)).setTag(check);	
	}
	
	private void setDDNS_CheckedShow(boolean check)
	{
		((ImageView)findViewById(R.id.device_info_checkbox_ddns)).setBackgroundResource(check ? R.drawable.check : R.drawable.check_nor);
		((ImageView)findViewById(R.id.device_info_checkbox_ddns)).setTag(check);	
	}
	
	/**
	 * Padding is read before setBackgroundResource and re-applied after it, because setting a
	 * background drawable can replace the view's padding with the drawable's own.
	 */
	private void setNode(RelativeLayout layout)
	{
		int b = layout.getPaddingBottom();
		int l = layout.getPaddingLeft();
		int r = layout.getPaddingRight();
		int t = layout.getPaddingTop();
		
		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(l, t, r, b);
	}
	
	/**
	 * Same padding preservation as setNode, but with the list_3 background used for the closing
	 * row.
	 */
	private void setTail(RelativeLayout layout)
	{
		int b = layout.getPaddingBottom();
		int l = layout.getPaddingLeft();
		int r = layout.getPaddingRight();
		int t = layout.getPaddingTop();
		
		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(l, t, r, b);
	}
	
	/**
	 * Returns the field text as it stands, including defaults written by setDefendantBMMM or
	 * setInfo.
	 */
	public String getName()
	{
		return mEditTextName.getText().toString();
	}
	
	public String getUrl()
	{
		return mEditTextUrl.getText().toString();
	}
	
	public String getPort()
	{
		return mEditTextPort.getText().toString();
	}

	public String getWebPort()
	{
		return mEditTextWebPort.getText().toString();
	}
	
	/**
	 * The selection objects supply the picker lists; onClick passes these arrays to TiveSpinner.
	 */
	public String[] getBrandArray()
	{
		return mBrand.getArray();
	}
	
	public String[] getModelTypeArray()
	{
		return mMType.getArray();
	}
	
	public String[] getModelArray()
	{
		return mModel.getArray();
	}
	
	public String[] getMediaArray()
	{
		return mMedia.getArray();
	}
	
	/**
	 * The index getters feed the native address call and the dependent selections. The position
	 * getters further down select the current spinner item.
	 */
	public int getBrand()
	{
		return mBrand.getIndex();
	}
	
	public int getModelType()
	{
		return mMType.getIndex();
	}
	
	public int getModel()
	{
		return mModel.getIndex();
	}
	
	public int getMedia()
	{
		return mMedia.getIndex();
	}
	
	public int getBrandPos()
	{
		return mBrand.getPosition();
	}
	
	public int getModelTypePos()
	{
		return mMType.getPosition();
	}
	
	public int getModelPos()
	{
		return mModel.getPosition();
	}
	
	public int getMediaPos()
	{
		return mMedia.getPosition();
	}
	
	/**
	 * Reflect the current toggles, which setDefendantBMMM clears on every selection change.
	 */
	public boolean getDDVRLS()
	{
		return bDDVRLS;
	}
	
	public boolean getDDNS()
	{
		return bDDNS;
	}
}
