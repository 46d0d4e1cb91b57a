package com.sylelin.tive.util;

import android.content.Context;

import java.io.File;

/**
 * Removes a device's local-replay thumbnail folder and the files in it, e.g. when the device is
 * deleted from the list. Build it before the device row is deleted: the folder name comes from
 * the device's stored URL, port and channel.
 */
public class TiveLocalReplayThumbnailDelete extends TiveLocalReplayThumbnail {

	public TiveLocalReplayThumbnailDelete(Context context, String deviceIndex) {
		super(context, deviceIndex);
	}

	/**
	 * Returns true when the folder is gone afterwards (also when there was none).
	 */
	public boolean deleteDir() {
		if (!isDeviceInfoDir()) {
			TiveLog.print("(deleteDir) no folder");
			return true;
		}

		File[] files = getArrayFile();
		if (files != null) {
			for (File file : files) {
				if (!file.delete())
					TiveLog.error("(deleteDir) not deleted: " + file.getName());
			}
		}

		boolean result = mFileDeviceInfoDir.delete();
		TiveLog.print("(deleteDir) " + mFileDeviceInfoDir.getName() + " : " + result);
		return result;
	}
}
