package com.sylelin.tive.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a TiveZoomView: two fingers pinch-zoom around their middle, one finger pans
 * a zoomed image. Taps go to the handler: 3000 for a single tap, 3001 for a double tap, with the
 * tap position in view pixels in arg1 (x) and arg2 (y).
 */
public class PinchZoomListener implements View.OnTouchListener {

	public static final int MSG_SINGLE_TAP = 3000;
	public static final int MSG_DOUBLE_TAP = 3001;

	private static final int MODE_NONE = 0;
	private static final int MODE_PAN = 1;
	private static final int MODE_PINCH = 2;

	/** Finger distance (px) under which a pinch is not measured. */
	private static final float MIN_PINCH_DISTANCE = 10f;

	private final Handler mHandler;
	private final GestureDetector mGestureDetector;
	private DynamicZoomControl mZoomControl = null;
	private TiveZoomView mZoomView = null;

	private int mMode = MODE_NONE;
	private float mLastX;
	private float mLastY;
	private float mPinchStartDistance;
	private float mPinchStartZoom;

	public PinchZoomListener(Context context, Handler handler) {
		mHandler = handler;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				sendTap(MSG_SINGLE_TAP, e);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				sendTap(MSG_DOUBLE_TAP, e);
				return true;
			}
		});
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public void setZoomView(TiveZoomView view) {
		mZoomView = view;
	}

	private void sendTap(int what, MotionEvent e) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, (int) e.getX(), (int) e.getY());
			mHandler.sendMessage(msg);
		}
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		if (mZoomControl == null) {
			return true;
		}
		int width = v.getWidth();
		int height = v.getHeight();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_PAN;
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				mPinchStartDistance = distance(event);
				mPinchStartZoom = mZoomControl.getZoomState().getZoom();
				mMode = MODE_PINCH;
				// Zoom applies in centre scale mode only, so a pinch switches to it.
				if (mZoomView != null && !mZoomView.IsCenterScaleMode()) {
					mZoomView.setCenterScaleMode();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_PINCH && event.getPointerCount() >= 2 && width > 0 && height > 0) {
				float dist = distance(event);
				if (mPinchStartDistance > MIN_PINCH_DISTANCE && dist > MIN_PINCH_DISTANCE) {
					float midX = (event.getX(0) + event.getX(1)) / 2f;
					float midY = (event.getY(0) + event.getY(1)) / 2f;
					mZoomControl.zoom(mPinchStartZoom * dist / mPinchStartDistance, midX / width, midY / height);
				}
			} else if (mMode == MODE_PAN && width > 0 && height > 0) {
				float x = event.getX();
				float y = event.getY();
				if (mZoomControl.getZoomState().getZoom() > 1f && (mZoomView == null || mZoomView.IsCenterScaleMode())) {
					mZoomControl.pan((x - mLastX) / width, (y - mLastY) / height);
				}
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger does not pan until it is lifted and put down again, so the
			// image does not jump.
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			break;
		}
		return true;
	}
}
