/*
 * Callback that receives the seek bar id, its progress and a value.
 */
package com.sylelin.tive.listener;

public interface OnTiveSeekBarListener {
	void onTiveSeekChanged(int seekId, int progress, int value);
}
