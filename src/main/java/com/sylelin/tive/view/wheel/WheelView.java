/*
 * The wheel keeps the index of the current item plus a pixel drag offset. onDraw draws the items
 * around the current one, shifted by that offset. Touch moves turn each half row of offset into a
 * step through setCurrentItem, the only place that tells listeners. Every count and text comes
 * from the adapter, so without one the wheel draws no items and ignores touches.
 */
package com.sylelin.tive.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical number wheel. The current item sits in the highlighted middle row; dragging moves
 * the items, a tap above or below the middle row steps by one. A cyclic wheel wraps from the
 * last item to the first.
 */
public class WheelView extends View {

	/**
	 * The measured height holds five rows, but onDraw draws 7 (half = 5 / 2 + 1 = 3, rows -3..3),
	 * so rows scrolling in during a drag are already painted.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFramePaint = new Paint();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private NumericWheelAdapter mAdapter = null;
	private String mLabel = null;
	private boolean mIsCyclic = false;
	private int mCurrentItem = 0;

	private int mItemHeight;
	private float mDragOffset = 0f;
	private float mLastY;
	private float mDownY;
	private boolean mIsDragging = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(textSize);
		mValuePaint.setColor(Color.BLACK);
		mValuePaint.setFakeBoldText(true);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mFramePaint.setColor(0xFFB0D0FF);
		// Row height is 1.8 times the text size in pixels; at density 1 the 20sp text is 20px, a
		// row 36px and the measured view 180px high.
		mItemHeight = (int) (textSize * 1.8f);
		setBackgroundColor(Color.WHITE);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		// Resets to the first item without calling the listeners.
		mCurrentItem = 0;
		mDragOffset = 0f;
		requestLayout();
		invalidate();
	}

	/** Text drawn to the right of the current value (null for none). */
	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/** The 0-based index of the item in the middle row. */
	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves the wheel to index. Outside the range a cyclic wheel wraps around and a plain wheel
	 * ignores the call.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			// Wraps any out-of-range index into 0..count-1, e.g. with count 10, -1 gives (-1 + 10)
			// % 10 = 9 and 12 gives 2.
			index = ((index % count) + count) % count;
		}
		// Setting the same index is silent; listeners see the new mCurrentItem already stored, in
		// the order they were added.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return null;
			}
			// Same wrap as setCurrentItem, so on a cyclic wheel at item 0 the row above shows the
			// last item; a plain wheel returns null and onDraw leaves that row blank.
			index = ((index % count) + count) % count;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits a row of zeros as long as the longest item, plus the label, plus one row
		// height of margin on each side; with no adapter it assumes three digits.
		int maxLength = mAdapter == null ? 3 : Math.max(1, mAdapter.getMaximumLength());
		StringBuilder sample = new StringBuilder();
		for (int i = 0; i < maxLength; i++) {
			sample.append('0');
		}
		if (mLabel != null) {
			sample.append(' ').append(mLabel);
		}
		int width = (int) mValuePaint.measureText(sample.toString()) + mItemHeight * 2;
		int height = mItemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		float centerX = getWidth() / 2f;
		float centerY = h / 2f;
		canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mFramePaint);

		// Moves the baseline by half the text's ascent-plus-descent, so each text is vertically
		// centred on its row's y.
		float textOffset = -(mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			// E.g. height 180, row 36: centerY is 90 and row i = 1 sits at 126 plus the drag
			// offset, before the centring shift.
			float y = centerY + i * mItemHeight + mDragOffset + textOffset;
			if (i == 0) {
				if (mLabel != null) {
					text = text + " " + mLabel;
				}
				canvas.drawText(text, centerX, y, mValuePaint);
			} else {
				canvas.drawText(text, centerX, y, mTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDownY = mLastY;
			mIsDragging = false;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			{
				float y = event.getY();
				mDragOffset += y - mLastY;
				mLastY = y;
				// Moving more than a quarter row from the down point (9px at 36px rows) makes this
				// a drag, so ACTION_UP will not step as a tap.
				if (Math.abs(y - mDownY) > mItemHeight / 4f) {
					mIsDragging = true;
				}
				// Dragging down shows earlier items, dragging up later ones.
				while (mDragOffset > mItemHeight / 2f) {
					// At the end of a plain wheel step fails and the offset drops to 0, so the
					// items stop instead of sliding past the end. Otherwise, e.g. offset 20 > 18
					// steps back one item and leaves 20 - 36 = -16, keeping the drawn rows where
					// they were.
					if (!step(-1)) {
						mDragOffset = 0f;
						break;
					}
					mDragOffset -= mItemHeight;
				}
				while (mDragOffset < -mItemHeight / 2f) {
					if (!step(1)) {
						mDragOffset = 0f;
						break;
					}
					mDragOffset += mItemHeight;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap above the highlighted band steps back one item, below it steps forward one; a
			// tap inside the band does nothing.
			if (!mIsDragging) {
				float centerY = getHeight() / 2f;
				if (event.getY() < centerY - mItemHeight / 2f) {
					step(-1);
				} else if (event.getY() > centerY + mItemHeight / 2f) {
					step(1);
				}
			}
			// The offset always snaps back to 0 on release, so the current item ends up centred in
			// the band.
			mDragOffset = 0f;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragOffset = 0f;
			invalidate();
			break;
		}
		return true;
	}

	private boolean step(int delta) {
		int count = getItemsCount();
		int next = mCurrentItem + delta;
		// Fails only past the ends of a plain wheel; on a cyclic wheel setCurrentItem wraps the
		// index. onTouchEvent returns early for an empty wheel, so this does not run with count 0.
		if (!mIsCyclic && (next < 0 || next >= count)) {
			return false;
		}
		setCurrentItem(next);
		return true;
	}
}
