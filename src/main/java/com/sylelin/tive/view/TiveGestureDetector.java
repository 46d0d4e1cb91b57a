package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for an android GestureDetector that turns taps into handler messages: a
 * confirmed single tap posts 3000 and a double tap posts 3001, each with the tap position in px
 * (arg1 = x, arg2 = y).
 */
public class TiveGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private Handler mHandler = null;

	public TiveGestureDetector(Handler handler) {
		mHandler = handler;
	}

	private void sendMessage(int what, MotionEvent e) {
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = (int) e.getX();
		msg.arg2 = (int) e.getY();
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Every gesture starts here; answering true lets the detector follow it to a tap.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		sendMessage(3000, e);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		sendMessage(3001, e);
		return true;
	}
}
