/*
 * Click callback that passes an id and argument and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveClickListener {
	boolean onTiveClick(int id, int arg);
}
