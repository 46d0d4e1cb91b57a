/*
 * Callback that receives the index of the chosen device as a string.
 */
package com.sylelin.tive.listener;

public interface OnTiveGalleryListener {
	void onTiveChangeDevice(String deviceIndex);
}
