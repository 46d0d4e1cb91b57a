/*
 * Inflates the navigationbar layout into itself and reports clicks on its three buttons to one
 * listener as numbers. setButton and setButtonVisiblity pick the button by the same numbers, and
 * any number other than 1 or 2 means the sync button. Clicks that come before a listener is set,
 * or after release, are dropped.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveNaviListener;
import com.zennorel.TOTOLINK.R;

/**
 * The title bar every screen draws itself: a left button (1), the title, a sync button (3) and a
 * right button (2). A click is reported to the listener with the button's number.
 */
public class TiveNavigationBar extends LinearLayout implements View.OnClickListener {

	private TextView mTitle = null;
	private Button mLeft = null;
	private Button mRight = null;
	/**
	 * The sync control is held as a plain View, so text can be set on it only if its layout makes
	 * it a TextView.
	 */
	private View mSync = null;
	private OnTiveNaviListener mListener = null;

	public TiveNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigationbar, this, true);
		mTitle = (TextView) findViewById(R.id.navi_text_title);
		mLeft = (Button) findViewById(R.id.navi_button_left);
		mRight = (Button) findViewById(R.id.navi_button_right);
		mSync = findViewById(R.id.navi_button_sync);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mSync.setOnClickListener(this);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** Sets a button's text (-1 keeps it) and visibility. */
	public void setButton(int which, int textResId, int visibility) {
		View button = getButton(which);
		// Text is set only on a view that can show it and only when a resource is given;
		// visibility is set in every case.
		if (button instanceof TextView && textResId != -1) {
			((TextView) button).setText(textResId);
		}
		button.setVisibility(visibility);
	}

	public void setButtonVisiblity(int which, int visibility) {
		getButton(which).setVisibility(visibility);
	}

	public void setClickListener(OnTiveNaviListener listener) {
		mListener = listener;
	}

	public void release() {
		mListener = null;
	}

	private View getButton(int which) {
		switch (which) {
			case 1: return mLeft;
			case 2: return mRight;
			default: return mSync;
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		if (v == mLeft) {
			mListener.onNaviButtonClick(1);
		} else if (v == mRight) {
			mListener.onNaviButtonClick(2);
		} else {
			// Only the left, right and sync views have this listener, so any other click comes
			// from the sync button.
			mListener.onNaviButtonClick(3);
		}
	}
}
