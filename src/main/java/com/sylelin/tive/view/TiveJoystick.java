package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveJoystickListener;

/**
 * A pan/tilt stick. While a finger holds it, OnJoystickMoved gets pan (right positive) and tilt
 * (up positive), each -10..10; moving the finger back into the centre reports
 * OnJoystickReturnedToCenter. Lifting the finger reports OnJoystickReleased and the knob springs
 * back to the centre. getDirection turns a position into the PTZ
 * direction command: 1 up, 2 down, 3 left, 4 right, 5 up-left, 6 up-right, 7 down-left,
 * 8 down-right, -1 inside the dead zone.
 */
public class TiveJoystick extends View {

	public static final int RANGE = 10;
	private static final int DEAD_ZONE = 3;

	public static final int DIRECTION_NONE = -1;
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_DOWN = 2;
	public static final int DIRECTION_LEFT = 3;
	public static final int DIRECTION_RIGHT = 4;
	public static final int DIRECTION_UP_LEFT = 5;
	public static final int DIRECTION_UP_RIGHT = 6;
	public static final int DIRECTION_DOWN_LEFT = 7;
	public static final int DIRECTION_DOWN_RIGHT = 8;

	private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnTiveJoystickListener mListener = null;
	private int mPointerId = -1;
	private int mPan = 0;
	private int mTilt = 0;

	public TiveJoystick(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBasePaint.setColor(0x80404040);
		mKnobPaint.setColor(0xFFE08030);
	}

	/** [sic] the name its callers use. */
	public void setOnTiveJostickListener(OnTiveJoystickListener listener) {
		mListener = listener;
	}

	/** Id of the finger holding the stick, or -1 when none does. */
	public int getPointerId() {
		return mPointerId;
	}

	/**
	 * The PTZ direction for a stick position (pan, tilt in -10..10), or -1 in the dead zone.
	 * Each axis counts when it is more than the dead zone and at least half the other axis.
	 */
	public int getDirection(int pan, int tilt) {
		int ap = Math.abs(pan);
		int at = Math.abs(tilt);
		if (ap <= DEAD_ZONE && at <= DEAD_ZONE) {
			return DIRECTION_NONE;
		}
		boolean horizontal = ap > DEAD_ZONE && ap * 2 >= at;
		boolean vertical = at > DEAD_ZONE && at * 2 >= ap;
		if (horizontal && vertical) {
			if (tilt > 0) {
				return pan < 0 ? DIRECTION_UP_LEFT : DIRECTION_UP_RIGHT;
			}
			return pan < 0 ? DIRECTION_DOWN_LEFT : DIRECTION_DOWN_RIGHT;
		}
		if (vertical) {
			return tilt > 0 ? DIRECTION_UP : DIRECTION_DOWN;
		}
		return pan < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
	}

	private float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (getResources().getDisplayMetrics().density * 120);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = getRadius();
		canvas.drawCircle(cx, cy, r, mBasePaint);
		float knob = r / 3f;
		float reach = r - knob;
		canvas.drawCircle(cx + reach * mPan / RANGE, cy - reach * mTilt / RANGE, knob, mKnobPaint);
	}

	private void moveTo(float x, float y) {
		float r = getRadius() - getRadius() / 3f;
		if (r <= 0) {
			return;
		}
		float dx = (x - getWidth() / 2f) / r;
		float dy = (getHeight() / 2f - y) / r;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		if (len > 1f) {
			dx /= len;
			dy /= len;
		}
		boolean wasOut = getDirection(mPan, mTilt) != DIRECTION_NONE;
		mPan = Math.round(dx * RANGE);
		mTilt = Math.round(dy * RANGE);
		invalidate();
		if (mListener != null) {
			mListener.OnJoystickMoved(mPan, mTilt);
			if (wasOut && getDirection(mPan, mTilt) == DIRECTION_NONE) {
				mListener.OnJoystickReturnedToCenter();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPointerId = event.getPointerId(0);
			getParent().requestDisallowInterceptTouchEvent(true);
			moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPointerId != -1) {
				int i = event.findPointerIndex(mPointerId);
				if (i >= 0) {
					moveTo(event.getX(i), event.getY(i));
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerId(event.getActionIndex()) == mPointerId) {
				release();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			break;
		}
		return true;
	}

	private void release() {
		if (mPointerId == -1) {
			return;
		}
		mPointerId = -1;
		mPan = 0;
		mTilt = 0;
		invalidate();
		if (mListener != null) {
			mListener.OnJoystickReleased();
		}
	}
}
