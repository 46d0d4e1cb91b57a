/*
 * Callback that receives the result code of a finished check.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncListener {
	void onCompletedChecking(int code);
}
