package com.sylelin.tive.view;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sylelin.tive.viewer.PinchZoomListener;

/**
 * Gesture listener for an android GestureDetector that turns taps into handler messages: a
 * confirmed single tap posts 3000 and a double tap posts 3001.
 */
public class TiveGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private Handler mHandler = null;

	public TiveGestureDetector(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Every gesture starts here; answering true lets the detector follow it to a tap.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		mHandler.sendEmptyMessage(PinchZoomListener.MSG_SINGLE_TAP);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mHandler.sendEmptyMessage(PinchZoomListener.MSG_DOUBLE_TAP);
		return true;
	}
}
