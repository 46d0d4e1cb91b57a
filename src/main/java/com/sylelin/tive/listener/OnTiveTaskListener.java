/*
 * Task callbacks: doInBackground produces an Integer result and onCompleted receives it.
 */
package com.sylelin.tive.listener;

public interface OnTiveTaskListener {
	Integer doInBackground(int taskId);
	void onCompleted(int taskId, Integer result);
}
