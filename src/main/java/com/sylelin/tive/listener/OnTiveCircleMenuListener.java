/*
 * Callback that receives the position chosen in a circle menu.
 */
package com.sylelin.tive.listener;

public interface OnTiveCircleMenuListener {
	void onCircleMenuSelected(int position);
}
