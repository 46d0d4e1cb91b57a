/*
 * Callbacks for changed search text, a chosen filter, and a cleared filter.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncBarListener {
	void onTiveTextChanged(String text);
	void onTiveFilterChanged(int filter);
	void onTiveClearFilter();
}
