/*
 * Callback that receives the index of a newly chosen layout.
 */
package com.sylelin.tive.listener;

public interface OnTiveChangeLayoutListener {
	void onChangeLayout(int layoutIndex);
}
