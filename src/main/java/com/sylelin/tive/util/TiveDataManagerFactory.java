package com.sylelin.tive.util;

import android.app.Activity;

/**
 * Picks the data manager that writes (sendData) and reads (parseClipboard) the shared settings
 * text of one object type: 1 camera, 3 recorder (the object types of the list).
 */
public class TiveDataManagerFactory {
	public static final int TYPE_DEVICE		= 1;
	public static final int TYPE_RECORDER	= 3;

	/**
	 * Returns null for a type that has no shared text (a layout, 2, or an unknown one).
	 */
	public TiveDataManagerSuper createDataManager(Activity activity, int type) {
		switch (type) {
			case TYPE_DEVICE:
				return new TiveDataManagerSuperDevice(activity);
			case TYPE_RECORDER:
				return new TiveDataManagerSuperRecorder(activity);
			default:
				TiveLog.error("TiveDataManagerFactory::createDataManager, unknown type " + type);
				return null;
		}
	}
}
