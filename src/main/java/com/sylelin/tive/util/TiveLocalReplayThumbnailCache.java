package com.sylelin.tive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The thumbnails of a device's local recordings, one JPEG per recording file, kept in the
 * device's cache folder (see TiveLocalReplayThumbnail).
 */
public class TiveLocalReplayThumbnailCache extends TiveLocalReplayThumbnail {

	private static final String THUMB_EXT = ".thumb.jpg";

	public TiveLocalReplayThumbnailCache(Context context, String deviceIndex) {
		super(context, deviceIndex);
	}

	private File getThumbFile(String recordFileName) {
		return new File(mFileDeviceInfoDir, recordFileName + THUMB_EXT);
	}

	/**
	 * The cached thumbnail of a recording file (its name without the folder), or null when there
	 * is none.
	 */
	public Bitmap loadThumbnail(String recordFileName) {
		File file = getThumbFile(recordFileName);
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Stores the thumbnail of a recording file; the cache folder is made when missing.
	 */
	public boolean saveThumbnail(String recordFileName, Bitmap bitmap) {
		if (!mFileDeviceInfoDir.exists() && !mFileDeviceInfoDir.mkdirs()) {
			TiveLog.error("(saveThumbnail) can not make " + mFileDeviceInfoDir.getAbsolutePath());
			return false;
		}

		try {
			FileOutputStream fos = new FileOutputStream(getThumbFile(recordFileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			TiveLog.error("(saveThumbnail) " + e.getMessage());
			return false;
		}
		return true;
	}
}
