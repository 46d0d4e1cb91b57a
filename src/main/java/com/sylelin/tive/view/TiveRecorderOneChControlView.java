package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Control bar of the one-channel recorder viewer (layout recorder_one_ch_control): layer
 * previous/next, mic, snap, freeze, status, screen, speaker and back buttons, the channel text,
 * and for PTZ-capable recorders a joystick (pan/tilt) and a slide bar (zoom) that drive
 * SetControlPTZ on the selected channel of session 0.
 * Freeze and status stay inside this view (isFreezing; status shows or hides the channel text);
 * the other buttons go to the OnTiveClickListener as onTiveClick(button id, arg), where arg is
 * Tive.SUCCEEDED(new state) for mic and speaker and -1 for the rest.
 */
public class TiveRecorderOneChControlView extends RelativeLayout implements View.OnClickListener, OnTiveSlideBarListener, OnTiveJoystickListener
{
	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	private TiveSlideBar mSlideBar = null;
	private TiveJoystick mJoystick = null;
	private TextView mTextChannel = null;

	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 0;
	private int mChannel = 1;

	private boolean mFreezeView = false;
	private boolean mStatusView = true;
	private boolean mSpeakerView = false;
	private boolean mMicView = false;

	private boolean mIsSlideMoving = false;
	private int mMovedX = 0;
	private int mMovedY = 0;
	private int mDirection = -1;

	public TiveRecorderOneChControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recorder_one_ch_control, this, true);

		mSlideBar = (TiveSlideBar) findViewById(R.id.recorder_one_ch_control_slidebar);
		mSlideBar.setOnTiveSlideBarListener(this);
		mSlideBar.setVisibility(View.INVISIBLE);
		mJoystick = (TiveJoystick) findViewById(R.id.recorder_one_ch_control_joystick);
		mJoystick.setOnTiveJostickListener(this);
		mJoystick.setVisibility(View.INVISIBLE);
		mTextChannel = (TextView) findViewById(R.id.recorder_one_ch_control_textview_ch);

		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_layer_pre);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_layer_next);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_mic);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_snap);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_freeze);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_status);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_screen);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_speaker);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_one_ch_control_btn_back);

		// mic and speaker appear only for a recorder that has them (setInitWithSet)
		findViewById(R.id.recorder_one_ch_control_btn_mic).setVisibility(View.GONE);
		findViewById(R.id.recorder_one_ch_control_btn_speaker).setVisibility(View.GONE);

		refreshButtons();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Reads the recorder identity used by the PTZ calls and the ability queries, and shows the
	 * channel. The optional controls appear only when the library reports them (1).
	 */
	public void setInitWithSet(int brand, int modelType, int model, int media, int channel)
	{
		mBrand = brand;
		mModelType = modelType;
		mModel = model;
		mMedia = media;
		setChannelText(channel);

		jniRTSP jni = jniRTSP.getInstance();
		if (Tive.SUCCEEDED(jni.GetEnableAudio(0, mBrand, mModelType, mModel, mMedia)))
			findViewById(R.id.recorder_one_ch_control_btn_speaker).setVisibility(View.VISIBLE);
		if (Tive.SUCCEEDED(jni.GetEnableMic(0, mBrand, mModelType, mModel, mMedia)))
			findViewById(R.id.recorder_one_ch_control_btn_mic).setVisibility(View.VISIBLE);
		if (Tive.SUCCEEDED(jni.GetEnablePTZPanTilt(0, mBrand, mModelType, mModel, mMedia)))
			mJoystick.setVisibility(View.VISIBLE);
		if (Tive.SUCCEEDED(jni.GetEnablePTZZoom(0, mBrand, mModelType, mModel, mMedia)))
			mSlideBar.setVisibility(View.VISIBLE);

		refreshButtons();
	}

	/** The 1-based channel now shown; PTZ commands go to it. */
	public void setChannelText(int channel)
	{
		mChannel = channel;
		mTextChannel.setText("CH " + channel);
	}

	public boolean isFreezing()
	{
		return mFreezeView;
	}

	/** Clears the mic state without telling the listener. */
	public void offAbilityMic()
	{
		mMicView = false;
		refreshButtons();
	}

	/** Clears the speaker state without telling the listener. */
	public void offAbilityAudio()
	{
		mSpeakerView = false;
		refreshButtons();
	}

	/**
	 * 2 (landscape) puts the top control beside the bottom control, 1 (portrait) above it, as in
	 * the live viewer's control bar.
	 */
	public void setParentOrientation(int orientation)
	{
		View view = findViewById(R.id.recorder_one_ch_control_top_control);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (orientation == 2) {
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.recorder_one_ch_control_bottom_control);
			params.addRule(RelativeLayout.LEFT_OF, R.id.recorder_one_ch_control_bottom_control);
		} else if (orientation == 1) {
			params.addRule(RelativeLayout.ABOVE, R.id.recorder_one_ch_control_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		view.setLayoutParams(params);
	}

	private void refreshButtons()
	{
		setButtonImage(R.id.recorder_one_ch_control_btn_freeze, mFreezeView, R.drawable.button_freeze, R.drawable.freeze_e);
		setButtonImage(R.id.recorder_one_ch_control_btn_status, mStatusView, R.drawable.button_status, R.drawable.status_e);
		setButtonImage(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView, R.drawable.button_speaker, R.drawable.speaker_e);
		setButtonImage(R.id.recorder_one_ch_control_btn_mic, mMicView, R.drawable.button_mic, R.drawable.mic_e);
		mTextChannel.setVisibility(mStatusView ? View.VISIBLE : View.INVISIBLE);
	}

	private void setButtonImage(int id, boolean on, int onRes, int offRes)
	{
		Button button = (Button) findViewById(id);
		button.setBackgroundResource(on ? onRes : offRes);
	}

	public void onClick(View v)
	{
		int id = v.getId();
		switch (id) {
		case R.id.recorder_one_ch_control_btn_freeze:
			mFreezeView = !mFreezeView;
			refreshButtons();
			break;
		case R.id.recorder_one_ch_control_btn_status:
			mStatusView = !mStatusView;
			refreshButtons();
			break;
		case R.id.recorder_one_ch_control_btn_speaker:
			mSpeakerView = !mSpeakerView;
			refreshButtons();
			if (mListener != null)
				mListener.onTiveClick(id, Tive.SUCCEEDED(mSpeakerView));
			break;
		case R.id.recorder_one_ch_control_btn_mic:
			mMicView = !mMicView;
			refreshButtons();
			if (mListener != null)
				mListener.onTiveClick(id, Tive.SUCCEEDED(mMicView));
			break;
		default:
			if (mListener != null)
				mListener.onTiveClick(id, -1);
			break;
		}
	}

	/*********************************************************************************
	 * PTZ, as in the live viewer's control bar, on the shown channel
	 *********************************************************************************/
	private void stopSlide()
	{
		mIsSlideMoving = false;
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMedia, 9, 0, 0, mChannel);
	}

	private void stopJoystick()
	{
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMedia, 0, 0, 0, mChannel);
		mDirection = -1;
		mMovedX = 0;
		mMovedY = 0;
	}

	public void OnSlideMoved(int value)
	{
		if (value == 0) {
			if (mIsSlideMoving)
				stopSlide();
			return;
		}
		mIsSlideMoving = true;
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMedia, value < 0 ? 10 : 11, 0, 0, mChannel);
	}

	public void OnSlideReleased()
	{
		stopSlide();
	}

	public void OnSlideReturnedToCenter()
	{
		stopSlide();
	}

	public void OnJoystickMoved(int pan, int tilt)
	{
		if (mJoystick.getPointerId() == -1)
			return;
		if (mMovedX != pan || mMovedY != tilt) {
			mMovedX = pan;
			mMovedY = tilt;
			int direction = mJoystick.getDirection(mMovedX, mMovedY);
			if (mDirection == direction || direction < 0)
				return;
			mDirection = direction;
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMedia, mDirection, 1, 0, mChannel);
		}
	}

	public void OnJoystickReleased()
	{
		stopJoystick();
	}

	public void OnJoystickReturnedToCenter()
	{
		stopJoystick();
	}
}
