/*
 * Reports which item was picked in the wheel dialog identified by dialogId.
 */
package com.sylelin.tive.listener;

public interface OnTiveWheelDialogListener {
	void onTiveSelectedWheel(int dialogId, int itemIndex);
}
