/*
 * One cell of a recorder channel grid, showing a channel image with a "CH n" label, a selection
 * background and an audio status icon. Touches on the image pass to a GestureDetector, which posts
 * to this cell's own Handler; handleMessage forwards single and double taps to the parent's
 * handler with the channel number. The audio icon has three states: hidden, a steady mute icon,
 * and a play icon whose visibility a TiveTimer flips on each tick. Only the (Context, int,
 * Handler) constructor builds the layout and these members.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.zennorel.TOTOLINK.R;

public class TiveRecorderTableCellView extends RelativeLayout implements Handler.Callback, View.OnTouchListener, OnTiveTimerListener {

	/**
	 * There is only one timer, so OnTiveTimer does not look at the ID it receives.
	 */
	private final int TIMER_ID_BLINKING_RECORD = 1;
	
	// tive resource and contents
	private Context mContext = null;

	// tive member
	private ImageView mImageViewView = null;
	private ImageView mImageViewAudio = null;
	private TextView mTextViewCH = null;
	private int mCH = 0;
	private GestureDetector mTouchDetector = null;
	private Handler mRecvMessageHandler = null;
	private Handler mSendMessageHandler = null;
	private Bitmap mBlackBitmap = null;
	private TiveTimer mTiveTimer = null;

	// tive constructor
	public TiveRecorderTableCellView(Context context) {
		super(context);
	}

	/**
	 * Order matters: views must be inflated before the label is set, the receive handler must
	 * exist before the gesture detector is built around it, and the placeholder bitmap must be
	 * loaded before setNoStream uses it.
	 */
	public TiveRecorderTableCellView(Context context, int CH, Handler sendHandler) {
		super(context);
		mContext = context;
		mCH = CH;		
		mSendMessageHandler = sendHandler;
		initLayout();
		createHandler();		
		mTouchDetector = new GestureDetector(context, new TiveGestureDetector(mRecvMessageHandler));		
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_noimage);
		mBlackBitmap = drawable.getBitmap();
		mTiveTimer = new TiveTimer(TIMER_ID_BLINKING_RECORD, 500, this);		
		setNoStream();
	}

	/**
	 * This constructor and the one below skip initLayout, so the cell has no inflated views or
	 * timer.
	 */
	public TiveRecorderTableCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TiveRecorderTableCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// tive methods
	/**
	 * Sets the size of the viewer image.
	 */
	public void setViewSize(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);		
		params.setMargins(0, 0, 0, 0);
		mImageViewView.setLayoutParams(params);
	}
	
	/**
	 * The previous drawing-cache bitmap is recycled before the new frame is shown, except the
	 * shared placeholder, which setNoStream reuses on every call.
	 */
	public void setStream(BitmapDrawable mBitmap) {
		Bitmap drawable = mImageViewView.getDrawingCache();
		if (drawable != null && drawable != mBlackBitmap)
			drawable.recycle();
		mImageViewView.setImageDrawable(mBitmap);
	}
	
	public void setNoStream() {
		// Each call wraps the same placeholder bitmap in a new drawable.
		BitmapDrawable mBitmap = new BitmapDrawable(mBlackBitmap);
		mImageViewView.setImageDrawable(mBitmap);
	}

	public void setSelectedBackground(boolean isSelected) {
		if(isSelected) {
			// Selected cells get a border drawable behind the image; unselected cells get plain
			// black.
			mImageViewView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dvr_cell_select));
		} else {
			mImageViewView.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Blinking is stopped before the icon is hidden.
	 */
	public void offAudioIcon() {
		mTiveTimer.stop();
		setAudioIconGone();
	}

	/**
	 * Mute shows a steady icon, so the blink timer is stopped first.
	 */
	public void onAudioIcon() {
		mTiveTimer.stop();
		setAudioIconMute();
		setAudioIconVisible();		
	}

	/**
	 * Only the image is switched here; the timer's ticks make the play icon blink.
	 */
	public void streamingAudioIcon() {
		setAudioIconPlay();
		mTiveTimer.run();
	}

	private void initLayout() {
		final LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.recorder_view_table_cell, this, true);
		mImageViewView = (ImageView) findViewById(R.id.recorder_view_table_cell_viewer);
		mImageViewAudio = (ImageView) findViewById(R.id.recorder_view_table_cell_audio_status);		
		mTextViewCH = (TextView) findViewById(R.id.recorder_view_table_cell_ch);
		mImageViewView.setOnTouchListener(this);
		// For example, channel 3 is labelled "CH 3".
		mTextViewCH.setText("CH " + mCH);
		mImageViewAudio.setVisibility(View.GONE);
	}
	
	private void createHandler() {
		mRecvMessageHandler = new Handler(this);
	}
	
	/**
	 * arg1 carries the channel, so one parent handler can tell which of several cells was tapped.
	 */
	private void sendMessage(int msgID) {
		Message message = mSendMessageHandler.obtainMessage();
		message.what = msgID;
		message.arg1 = mCH;
		mSendMessageHandler.sendMessage(message);
	}
	
	private void setAudioIconMute() {
		mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_mute_normal);
	}
	
	private void setAudioIconPlay() {
		mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_volme_normal);
	}

	private void setAudioIconVisible() {
		mImageViewAudio.setVisibility(View.VISIBLE);
	}

	private void setAudioIconGone() {
		mImageViewAudio.setVisibility(View.GONE);		
	}

	@Override
	public boolean handleMessage(Message msg) {
		TiveLog.print("Gesture: handle : msg what :" + msg.what);
		
		// gesture messages from TiveGestureDetector are forwarded with the channel
		switch(msg.what) {
		case PinchZoomListener.MSG_SINGLE_TAP:
			mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
			sendMessage(PinchZoomListener.MSG_SINGLE_TAP);
			break;
		case PinchZoomListener.MSG_DOUBLE_TAP:
			mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
			sendMessage(PinchZoomListener.MSG_DOUBLE_TAP);
			break;
		default:
			break;
		}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event keeps the rest of the gesture coming to this listener
		// after ACTION_DOWN, so the detector can recognise taps and double taps.
		mTouchDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void OnTiveTimer(int timerID) {
		int state = mImageViewAudio.getVisibility();
		if(state == View.VISIBLE) {
			mImageViewAudio.setVisibility(View.GONE);
		} else {
			mImageViewAudio.setVisibility(View.VISIBLE);
		}
	}
	
}
