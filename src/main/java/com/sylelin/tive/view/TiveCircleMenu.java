package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylelin.tive.listener.OnTiveCircleMenuListener;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

/**
 * The advanced menu: one button per label, laid out on a circle starting at the top and going
 * clockwise. A tap on item i calls onCircleMenuSelected(i). Other children of the view (the
 * close button, tiveviewer_btn_close_advanced) sit in the middle; the close button hides the
 * menu. Touches on the empty parts of the menu are swallowed so they do not reach the video.
 */
public class TiveCircleMenu extends ViewGroup implements View.OnClickListener {

	private OnTiveCircleMenuListener mListener = null;
	private final ArrayList<View> mItems = new ArrayList<View>();

	public TiveCircleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View close = findViewById(R.id.tiveviewer_btn_close_advanced);
		if (close != null) {
			close.setOnClickListener(this);
		}
	}

	public void setOnCircleMenuListener(OnTiveCircleMenuListener listener) {
		mListener = listener;
	}

	/** Replaces the items with one button per label (the array may be empty). */
	public void createMenu(String[] labels) {
		for (View item : mItems) {
			removeView(item);
		}
		mItems.clear();
		for (int i = 0; i < labels.length; i++) {
			Button item = new Button(getContext());
			item.setText(labels[i]);
			item.setGravity(Gravity.CENTER);
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(this);
			mItems.add(item);
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	/** Number of items in the menu. */
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tiveviewer_btn_close_advanced) {
			setVisibility(View.GONE);
			v.setVisibility(View.INVISIBLE);
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof Integer && mListener != null) {
			mListener.onCircleMenuSelected(((Integer) tag).intValue());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), childSpec, childSpec);
		}
		int size = (int) (getResources().getDisplayMetrics().density * 280);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		float cx = w / 2f;
		float cy = h / 2f;

		int maxItem = 0;
		for (View item : mItems) {
			maxItem = Math.max(maxItem, Math.max(item.getMeasuredWidth(), item.getMeasuredHeight()));
		}
		float radius = Math.max(0f, Math.min(w, h) / 2f - maxItem / 2f);

		int n = mItems.size();
		for (int i = 0; i < n; i++) {
			View item = mItems.get(i);
			double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
			int x = (int) (cx + radius * Math.cos(angle) - item.getMeasuredWidth() / 2f);
			int y = (int) (cy + radius * Math.sin(angle) - item.getMeasuredHeight() / 2f);
			item.layout(x, y, x + item.getMeasuredWidth(), y + item.getMeasuredHeight());
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (mItems.contains(child)) {
				continue;
			}
			int x = (int) (cx - child.getMeasuredWidth() / 2f);
			int y = (int) (cy - child.getMeasuredHeight() / 2f);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
