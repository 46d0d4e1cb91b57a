/*
 * Callbacks for a snapshot bar button click and a click on a snapshot, with its bitmap and path.
 */
package com.sylelin.tive.listener;

import android.graphics.Bitmap;

public interface OnTiveSnapshotBarListener {
	void onTiveSnapshotBarButtonOnClick(int viewId);
	void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String path);
}
