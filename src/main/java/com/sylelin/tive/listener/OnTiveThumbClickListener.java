/*
 * Callback that receives the clicked thumbnail view and its position.
 */
package com.sylelin.tive.listener;

import android.view.View;

public interface OnTiveThumbClickListener {
	void onThumbClick(View v, int position);
}
