/*
 * Callback that receives the dialog id and the button pressed.
 */
package com.sylelin.tive.listener;

public interface OnTiveDialogListener {
	boolean onDialogButtonClick(int dialogId, int button);
}
