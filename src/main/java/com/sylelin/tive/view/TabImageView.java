package com.sylelin.tive.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab indicator: the tab's label on its background picture; setResource swaps the picture
 * when the selected tab changes.
 */
public class TabImageView extends TextView {

	public TabImageView(Context context, int textResId, int drawableResId) {
		super(context);
		setText(textResId);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
		setResource(drawableResId);
	}

	public void setResource(int drawableResId) {
		setBackgroundResource(drawableResId);
	}
}
