/*
 * Shows an editable form for one recorder entry: chained option pickers (brand, model type, model,
 * media, then address type, max channel and stream) plus name, URL, port and web port text fields.
 * Each picker's choices are built from the indexes selected above it, so a change at one level
 * reinitializes every level below it in a fixed order, then redraws the labels and which rows are
 * visible. Callers must call init() or initWithSet() before any getter, since the option objects
 * stay null until then. Picker buttons open a TiveSpinner whose choice comes back through
 * onSelectedItem, and empty-field warnings use a TiveDialog whose button moves focus back to the
 * empty field.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRecorderAddressType;
import com.sylelin.tive.view.object.TiveRecorderBrand;
import com.sylelin.tive.view.object.TiveRecorderMaxChannel;
import com.sylelin.tive.view.object.TiveRecorderMedia;
import com.sylelin.tive.view.object.TiveRecorderModel;
import com.sylelin.tive.view.object.TiveRecorderModelType;
import com.sylelin.tive.view.object.TiveRecorderStream;
import com.zennorel.TOTOLINK.R;

public class TiveRecorderInfoView extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener, OnTiveDialogListener{

	/**
	 * Spinner ids passed to TiveSpinner so onSelectedItem can tell which picker returned a choice.
	 * They only need to be distinct from each other, not from the dialog ids, because the two
	 * kinds arrive through separate callbacks.
	 */
	private final int SPINNER_BRAND = 1;
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;
	private final int SPINNER_ADDRESS_TYPE = 5;
	private final int SPINNER_MAX_CHANNEL = 6;
	private final int SPINNER_STREAM = 7;
	
	/**
	 * Dialog ids shown by showTiveDialog; onDialogButtonClick uses the same id to pick which field
	 * gets focus.
	 */
	private final int DIALOG_EMPTY_NAME = 1;
	private final int DIALOG_EMPTY_URL = 2;
	private final int DIALOG_EMPTY_PORT = 3;
	private final int DIALOG_EMPTY_WEB_PORT = 4;

	private Context mContext = null;

	private TextView mTextViewBrand = null;
	private TextView mTextViewMType = null;
	private TextView mTextViewModel = null;
	private TextView mTextViewMedia = null;
	private TextView mTextViewAddress = null;
	private TextView mTextViewMaxChannel = null;
	private TextView mTextViewStream = null;

	private EditText mEditTextUrl = null;
	private EditText mEditTextPort = null;
	private EditText mEditTextWebPort = null;
	private EditText mEditTextName = null;

	/**
	 * Option objects holding the current index, position and choice list for each picker. They
	 * stay null until init() or initWithSet() runs, so the public getters and refreshText must not
	 * be reached before that.
	 */
	private TiveRecorderBrand mBrand = null;
	private TiveRecorderModelType mMType = null;
	private TiveRecorderModel mModel = null;
	private TiveRecorderMedia mMedia = null;
	private TiveRecorderAddressType mAddressType = null;
	private TiveRecorderMaxChannel mMaxChannel = null;
	private TiveRecorderStream mStream = null;

	/**
	 * Notified with EVENT_CHANGE_SPINNER only when a picker selection is accepted; may stay null,
	 * in which case changes are silent.
	 */
	private OnTiveEventListener mListener = null;

	private TextView mTextViewTitle = null;

	/**
	 * Row containers whose visibility depends on branding, model type or address type; release()
	 * nulls them.
	 */
	private RelativeLayout mRelativeLayoutBrand = null;
	private RelativeLayout mRelativeLayoutModel = null;
	private RelativeLayout mRelativeLayoutMedia = null;
	private RelativeLayout mRelativeLayoutAddressType = null;
	private RelativeLayout mRelativeLayoutStream = null;
	private RelativeLayout mRelativeLayoutURL = null;
	private RelativeLayout mRelativeLayoutPORT = null;

	/**
	 * Inflates the layout and wires the buttons at once, but the pickers have no data until init()
	 * or initWithSet() is called.
	 */
	public TiveRecorderInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	/**
	 * Drops the row references and removes the inflated children. After this, init(),
	 * initWithSet() and setDDVRLS() would dereference the nulled rows, so none of them should be
	 * called on a released view.
	 */
	public void release(){
		mTextViewTitle = null;
		mRelativeLayoutBrand = null;
		mRelativeLayoutModel = null;
		mRelativeLayoutMedia = null;
		mRelativeLayoutAddressType = null;
		mRelativeLayoutStream = null;
		mRelativeLayoutURL = null;
		mRelativeLayoutPORT = null;
		removeAllViews();
	}

	/**
	 * Fills every picker with its defaults and resets the port fields from the model type.
	 */
	public void init(){
		// On the first call the objects are created; on later calls the same objects are reset in
		// place. Either way the order is brand, model type, model, media, then the three
		// dependents, because each one is built from the indexes of those already set.
		if(mBrand == null){
			mBrand = new TiveRecorderBrand(mContext);
			mMType = new TiveRecorderModelType(mContext, mBrand.getIndex());
			mModel = new TiveRecorderModel(mContext, mBrand.getIndex(), mMType.getIndex());
			mMedia = new TiveRecorderMedia(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
			mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
			mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
		}else{
			mBrand.init();
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			mAddressType.init(mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
			mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
			mStream.init(mBrand.getIndex(), mMType.getIndex(), 
					mModel.getIndex(), mMedia.getIndex());
		}
		
		// refreshPortText runs after initialize(), so it replaces the port that initialize()
		// wrote, including the DVR port set for distribution brand index 2; for example, with
		// model type index 0 the port ends up as the camera default again.
		refreshText();
		refreshPortText();
		refreshWebPortText();
		refreshModelTypeSublayout();
		refreshAddressLayout();
	}

	/**
	 * Rebuilds the form from saved values, such as an existing entry being edited.
	 */
	public void initWithSet(int brand, int type, int model, int media, int adrtype, int max, int stream, String name, String url, String port, String webPort){
		// The first four constructors take the raw arguments, while the last three take the
		// indexes the objects report back, so any adjustment an object makes to its given value
		// carries down the chain.
		mBrand = new TiveRecorderBrand(mContext, brand);
		mMType = new TiveRecorderModelType(mContext, brand, type);
		mModel = new TiveRecorderModel(mContext, brand, type, model);
		mMedia = new TiveRecorderMedia(mContext, brand, type, model, media);
		mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), 
				mModel.getIndex(), mMedia.getIndex(), adrtype);
		mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), 
				mModel.getIndex(), mMedia.getIndex(), max);
		mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), 
				mModel.getIndex(), mMedia.getIndex(), stream);
		// Unlike init(), no refreshPortText or refreshWebPortText runs here, so the saved ports
		// are kept rather than replaced by defaults.
		refreshText();

		// A null argument leaves that field's current text in place instead of clearing it.
		setPort(port);
		setWebPort(webPort);
		setName(name);
		setURL(url);
		
		// Row visibility is refreshed last so it matches the restored model type and address type.
		refreshModelTypeSublayout();
		refreshAddressLayout();
	}

	public void setOnTiveEventListener(OnTiveEventListener listener){
		mListener = listener;
	}

	/**
	 * Checks the text fields in order name, URL, port, web port and shows a dialog for the first
	 * empty one, returning false; only one dialog appears per call.
	 */
	public boolean isValidEditText(){
		boolean result = false;
		if(TiveUtil.isEmptyEditText(mContext, mEditTextName)){
			showTiveDialog(DIALOG_EMPTY_NAME);
		}else{
			// With address type index 2 the URL and port rows are hidden by refreshAddressLayout,
			// so only the name is required and the other three fields are not checked.
			int adTypeIndex = getAddressType();
			if(adTypeIndex == 2){
				result = true;
			}
			else{
				// For any other address type, an empty URL stops the check even if the ports are
				// also empty.
				if(TiveUtil.isEmptyEditText(mContext, mEditTextUrl)){
					showTiveDialog(DIALOG_EMPTY_URL);
				}else if(TiveUtil.isEmptyEditText(mContext, mEditTextPort)){
					showTiveDialog(DIALOG_EMPTY_PORT);
				}else if(TiveUtil.isEmptyEditText(mContext, mEditTextWebPort)){
					showTiveDialog(DIALOG_EMPTY_WEB_PORT);
				}else{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Index getters read straight from the option objects and throw if init() or initWithSet() has
	 * not run yet.
	 */
	public int getBrand(){
		return mBrand.getIndex();
	}

	public int getModelType(){
		return mMType.getIndex();
	}

	public int getModel(){
		return mModel.getIndex();
	}

	public int getMedia(){
		return mMedia.getIndex();
	}

	public int getAddressType(){
		return mAddressType.getIndex();
	}

	public int getMaxChannel(){
		return mMaxChannel.getIndex();
	}

	public int getStream(){
		return mStream.getIndex();
	}

	/**
	 * Text getters return the raw field contents with no trimming, so blank or spaced input passes
	 * through unchanged.
	 */
	public String getUrl(){
		return mEditTextUrl.getText().toString();
	}

	public String getPort(){
		return mEditTextPort.getText().toString();
	}
	
	public String getWebPort(){
		return mEditTextWebPort.getText().toString();
	}

	public String getName(){
		return mEditTextName.getText().toString();
	}

	/**
	 * Called only from the constructor; finds every child view once so the other methods can use
	 * the cached fields.
	 */
	private void initialize(){
		LayoutInflater inflaterService = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this LinearLayout, so the findViewById calls below search this
		// view's own children.
		inflaterService.inflate(R.layout.manage_recorder_info, this, true);

		mTextViewBrand = (TextView) findViewById(R.id.recorder_info_text_brand);
		mTextViewMType = (TextView) findViewById(R.id.recorder_info_text_model_type);
		mTextViewModel = (TextView) findViewById(R.id.recorder_info_text_model);
		mTextViewMedia = (TextView) findViewById(R.id.recorder_info_text_media);
		mTextViewAddress = (TextView) findViewById(R.id.recorder_info_text_address);
		mTextViewMaxChannel = (TextView) findViewById(R.id.recorder_info_text_max_ch);
		mTextViewStream = (TextView) findViewById(R.id.recorder_info_text_stream);

		mEditTextUrl = (EditText) findViewById(R.id.recorder_info_edit_url);
		mEditTextPort = (EditText) findViewById(R.id.recorder_info_edit_port);
		mEditTextWebPort = (EditText) findViewById(R.id.recorder_info_edit_web_port);
		mEditTextName = (EditText) findViewById(R.id.recorder_info_edit_name);

		// Every picker button reports to onClick on this view, which tells them apart by id.
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_brand);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_model_type);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_model);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_media);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_address);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_max_ch);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_stream);

		// Starts the port field at the camera default; init() may replace it later through
		// refreshPortText.
		setPort(getResources().getString(R.string.text_camera_default_CamPort));

		mTextViewTitle = (TextView) findViewById(R.id.recorder_info_title);

		mRelativeLayoutBrand = (RelativeLayout) findViewById(R.id.recorder_info_node_brand);
		mRelativeLayoutModel = (RelativeLayout) findViewById(R.id.recorder_info_node_model);
		mRelativeLayoutMedia = (RelativeLayout) findViewById(R.id.recorder_info_node_media);
		mRelativeLayoutAddressType = (RelativeLayout) findViewById(R.id.recorder_info_node_addresstype);
		mRelativeLayoutStream = (RelativeLayout) findViewById(R.id.recorder_info_node_stream);
		mRelativeLayoutURL = (RelativeLayout) findViewById(R.id.recorder_info_node_url);
		mRelativeLayoutPORT = (RelativeLayout) findViewById(R.id.recorder_info_node_port);
		
		// For distribution brand index 2 the title text comes from TiveBranding, the brand, model
		// and media rows are hidden, and the port starts at the DVR default.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{	
			mTextViewTitle.setText(getResources().getString(TiveBranding.getInstance().GetManageRecorderInfoTitleTextID()));	

			mRelativeLayoutBrand.setVisibility(View.GONE);
			mRelativeLayoutModel.setVisibility(View.GONE);
			mRelativeLayoutMedia.setVisibility(View.GONE);
			setPort(getResources().getString(R.string.text_camera_default_DVRPort));
		}
		
		// Distribution brand index 7 hides only the brand row.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 7)
		{	
			mRelativeLayoutBrand.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the current choice name of all seven pickers to their labels, so one call covers any
	 * cascade regardless of which level changed.
	 */
	private void refreshText(){
		mTextViewBrand.setText(mBrand.getName());
		mTextViewMType.setText(mMType.getName());
		mTextViewModel.setText(mModel.getName());
		mTextViewMedia.setText(mMedia.getName());
		mTextViewAddress.setText(mAddressType.getName());
		mTextViewMaxChannel.setText(mMaxChannel.getName());
		mTextViewStream.setText(mStream.getName());
	}

	/**
	 * Model type index 5 selects the DVR port string; every other index falls to the camera port
	 * string.
	 */
	private void refreshPortText()
	{
		switch(mMType.getIndex())
		{
			case 5:
				setPort(getResources().getString(R.string.text_camera_default_DVRPort));
				break;
			default:
				setPort(getResources().getString(R.string.text_camera_default_CamPort));
				break;
		}
	}

	/**
	 * Model type index 5 selects the DVR web port string; for any other index the web port field
	 * gets the same camera port string that refreshPortText uses for the port.
	 */
	private void refreshWebPortText()
	{
		switch(mMType.getIndex())
		{
			case 5:
				setWebPort(getResources().getString(R.string.text_camera_default_DVR_WebPort));
				break;
			default:
				setWebPort(getResources().getString(R.string.text_camera_default_CamPort));
				break;
		}
	}

	/**
	 * Only the URL and port rows are toggled here; the name and web port fields keep their
	 * visibility.
	 */
	private void refreshAddressLayout(){
		int addressTypeIdx = mAddressType.getIndex();
		
		// address type 2 hides the URL and port fields
		if(addressTypeIdx == 2){
			mRelativeLayoutURL.setVisibility(View.GONE);
			mRelativeLayoutPORT.setVisibility(View.GONE);
		}else{
			mRelativeLayoutURL.setVisibility(View.VISIBLE);
			mRelativeLayoutPORT.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The address type and stream rows show only for model type index 5; for example, index 3
	 * hides both, although their option objects are still initialized.
	 */
	private void refreshModelTypeSublayout(){
		int modelType = mMType.getIndex();
		switch(modelType){
		case 5:
			mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
			mRelativeLayoutStream.setVisibility(View.VISIBLE);
			break;
		default:
			mRelativeLayoutAddressType.setVisibility(View.GONE);
			mRelativeLayoutStream.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Each case opens a new TiveSpinner tagged with its spinner id and preselects the current
	 * position; the result arrives later in onSelectedItem, not here.
	 */
	@Override
	public void onClick(View v) {
		TiveSpinner spinner;
		switch(v.getId()){
		case R.id.recorder_info_btn_brand:
			spinner = new TiveSpinner(mContext, this, SPINNER_BRAND);
			spinner.setItems(getBrandArray(), getBrandPos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_model_type:
			spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE);
			spinner.setItems(getModelTypeArray(), getModelTypePos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_model:
			spinner = new TiveSpinner(mContext, this, SPINNER_MODEL);
			spinner.setItems(getModelArray(), getModelPos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_media:
			spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA);
			spinner.setItems(getMediaArray(), getMediaPos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_address:
			spinner = new TiveSpinner(mContext, this, SPINNER_ADDRESS_TYPE);
			spinner.setItems(getAddressTypeArray(), getAddressTypePos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_max_ch:
			spinner = new TiveSpinner(mContext, this, SPINNER_MAX_CHANNEL);
			spinner.setItems(getMaxChannelArray(), getMaxChannelPos());
			spinner.show();
			break;
		case R.id.recorder_info_btn_stream:
			spinner = new TiveSpinner(mContext, this, SPINNER_STREAM);
			spinner.setItems(getStreamArray(), getStreamPos());
			spinner.show();
			break;
		}
	}

	/**
	 * Routes the chosen position to the matching setter; each setter returns whether the option
	 * object accepted the new index.
	 */
	@Override
	public boolean onSelectedItem(int spinnerId, int position) {
		boolean isRefreshOption = false;
		switch(spinnerId){
		case SPINNER_BRAND:
			isRefreshOption = setBrand(position);
			break;
		case SPINNER_MODEL_TYPE:
			isRefreshOption = setModelType(position);			
			break;
		case SPINNER_MODEL:
			isRefreshOption = setModel(position);
			break;
		case SPINNER_MEDIA:
			isRefreshOption = setMedia(position);
			break;
		case SPINNER_ADDRESS_TYPE:
			isRefreshOption = setAddressType(position);
			break;
		case SPINNER_MAX_CHANNEL:
			isRefreshOption = setMaxChannel(position);
			break;
		case SPINNER_STREAM:	
			isRefreshOption = setStream(position);
			break;
		}

		// Listeners hear only accepted changes, so picking an entry that setIndex rejects sends no
		// event.
		if(isRefreshOption && mListener != null){
			mListener.onTiveEvent(TiveConstant.EVENT_CHANGE_SPINNER);
		}
		// Always returns false whichever picker fired and whether or not the value changed.
		return false;
	}

	/**
	 * Moves focus to the field the dialog warned about, whatever button was pressed; unknown
	 * dialog ids do nothing.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
	
		if(dialogId == DIALOG_EMPTY_NAME){
			mEditTextName.requestFocus();
		}else if(dialogId == DIALOG_EMPTY_URL){
			mEditTextUrl.requestFocus();
		}else if(dialogId == DIALOG_EMPTY_PORT){
			mEditTextPort.requestFocus();
		}else if(dialogId == DIALOG_EMPTY_WEB_PORT){
			mEditTextWebPort.requestFocus();
		}
		
		return false;
	}

	/**
	 * Private accessors that feed TiveSpinner the current choice list and selected position of
	 * each picker.
	 */
	private String[] getBrandArray(){
		return mBrand.getArray();
	}

	private String[] getModelTypeArray(){
		return mMType.getArray();
	}

	private String[] getModelArray(){
		return mModel.getArray();
	}

	private String[] getMediaArray(){
		return mMedia.getArray();
	}

	private String[] getAddressTypeArray(){
		return mAddressType.getArray();
	}

	private String[] getMaxChannelArray(){
		return mMaxChannel.getArray();
	}

	private String[] getStreamArray(){
		return mStream.getArray();
	}

	/**
	 * Position is what the spinner highlights, kept separate from the index the public getters
	 * return.
	 */
	private int getBrandPos(){
		return mBrand.getPosition();
	}

	private int getModelTypePos(){
		return mMType.getPosition();
	}

	private int getModelPos(){
		return mModel.getPosition();
	}

	private int getMediaPos(){
		return mMedia.getPosition();
	}

	private int getAddressTypePos(){
		return mAddressType.getPosition();
	}

	private int getMaxChannelPos(){
		return mMaxChannel.getPosition();
	}

	private int getStreamPos(){
		return mStream.getPosition();
	}

	/**
	 * A brand change cascades through every lower level; nothing below is touched when setIndex
	 * returns false.
	 */
	private boolean setBrand(int pos){
		boolean result = mBrand.setIndex(pos);
		if(result){
			// Each init reads the indexes just set above it, so swapping these lines would build a
			// level from stale parent indexes.
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
		}
		return result;
	}

	/**
	 * Besides the cascade, a model type change is the only picker change that resets both port
	 * fields and the address type and stream rows, since all of these depend on model type index
	 * 5; typed port values are overwritten here.
	 */
	private boolean setModelType(int pos){
		boolean result = mMType.setIndex(pos);
		if(result){
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
			// The ports are reset only after the model type index is updated, so index 5 picks the
			// DVR strings.
			refreshPortText();
			refreshWebPortText();
			refreshModelTypeSublayout();
		}
		return result;
	}

	/**
	 * A model change rebuilds media and then the three dependents.
	 */
	private boolean setModel(int pos){
		boolean result = mModel.setIndex(pos);
		if(result){
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
		}
		return result;
	}

	/**
	 * A media change rebuilds only the three dependents, which are built from media and the levels
	 * above it.
	 */
	private boolean setMedia(int pos){
		boolean result = mMedia.setIndex(pos);
		if(result){
			initDependencyInfo();
			refreshText();
		}
		return result;
	}

	/**
	 * The address type can change URL and port row visibility, so the layout is refreshed along
	 * with the label.
	 */
	private boolean setAddressType(int pos){
		boolean result = mAddressType.setIndex(pos);
		if(result){
			refreshText();
			refreshAddressLayout();
		}
		return result;
	}

	/**
	 * Max channel and stream have no dependents, so only the labels are redrawn.
	 */
	private boolean setMaxChannel(int pos){
		boolean result = mMaxChannel.setIndex(pos);
		if(result){
			refreshText();
		}
		return result;
	}

	private boolean setStream(int pos){
		boolean result = mStream.setIndex(pos);
		if(result){
			refreshText();
		}
		return result;
	}

	/**
	 * Setters for the text fields ignore null, so initWithSet can skip a field by passing null.
	 */
	private void setName(String name){
		if(name != null){
			mEditTextName.setText(name);
		}
	}

	private void setURL(String url){
		if(url != null){
			mEditTextUrl.setText(url);
		}
	}

	private void setPort(String port){
		if(port != null){
			mEditTextPort.setText(port);
		}
	}
	
	private void setWebPort(String Webport){
		if(Webport != null){
			mEditTextWebPort.setText(Webport);
		}
	}

	/**
	 * Reapplies the address-type row visibility, but only under distribution brand index 2; under
	 * any other brand it does nothing.
	 */
	public void setDDVRLS(){
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{		
			refreshAddressLayout();
		}
	}
	
	/**
	 * Padding is read before setBackgroundResource and set again afterwards because applying a
	 * background drawable in Android can replace the view's padding with the drawable's own
	 * padding.
	 */
	public void setHead(RelativeLayout layout)
	{
		// setNode and setTail repeat this same save-and-restore with different backgrounds.
		int setpaddingbottom = layout.getPaddingBottom();
		int setpaddingleft = layout.getPaddingLeft();
		int setpaddingright = layout.getPaddingRight();
		int setpaddingtop = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_1);
		layout.setPadding(setpaddingleft, setpaddingtop, setpaddingright, setpaddingbottom);
	}

	public void setNode(RelativeLayout layout)
	{
		int setpaddingbottom = layout.getPaddingBottom();
		int setpaddingleft = layout.getPaddingLeft();
		int setpaddingright = layout.getPaddingRight();
		int setpaddingtop = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(setpaddingleft, setpaddingtop, setpaddingright, setpaddingbottom);
	}

	public void setTail(RelativeLayout layout)
	{
		int setpaddingbottom = layout.getPaddingBottom();
		int setpaddingleft = layout.getPaddingLeft();
		int setpaddingright = layout.getPaddingRight();
		int setpaddingtop = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(setpaddingleft, setpaddingtop, setpaddingright, setpaddingbottom);
	}

	/**
	 * Rebuilds address type, max channel and stream from the four upper indexes; callers must have
	 * updated those levels before calling this.
	 */
	private void initDependencyInfo(){
		mAddressType.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		mStream.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		// A rebuilt address type may now be or no longer be index 2, so row visibility is
		// refreshed before any label is redrawn.
		refreshAddressLayout();
	}
	
	/**
	 * Builds a one-button dialog whose message matches the dialog id and reports its button back
	 * to onDialogButtonClick.
	 */
	private void showTiveDialog(int dialogId){
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if(dialogId == DIALOG_EMPTY_NAME){
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
		}else if(dialogId == DIALOG_EMPTY_URL){
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
		}else if(dialogId == DIALOG_EMPTY_PORT){
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
		}else if(dialogId == DIALOG_EMPTY_WEB_PORT){
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_web_port));
		}else{
			// An id outside the four known ones returns before any button is added, so no dialog
			// is shown.
			return;
		}
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}
}
