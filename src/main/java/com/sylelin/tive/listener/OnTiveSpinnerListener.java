/*
 * Callback that receives the spinner id and the position chosen, and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveSpinnerListener {
	boolean onSelectedItem(int spinnerId, int position);
}
