/*
 * Navigation button callback that returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveNaviListener {
	boolean onNaviButtonClick(int button);
}
