/*
 * Turns numeric code strings into localized display text from the context's string resources: one
 * method maps an app main type code, the other an event type code. A single shared instance keeps
 * the context passed to the first getInstance call. Later calls reuse that instance and ignore
 * their argument.
 */
package com.sylelin.tive.util;

import android.content.Context;

import com.zennorel.TOTOLINK.R;

public class NotificationString {
	private static volatile NotificationString mInstance = null;
	private Context mContext = null;

	public NotificationString(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking on a class monitor; the volatile field makes the built instance
	 * visible to other threads.
	 */
	public static NotificationString getInstance(Context context) {
		if (mInstance == null) {
			synchronized (NotificationRegister.class) {
				if (mInstance == null) {
					mInstance = new NotificationString(context);
				}
			}
		}

		return mInstance;
	}

	public String getAppMainTypeValueString(String appMainTypeIndexString) {
		String appMainTypeValueString = null;

		// Integer.parseInt throws NumberFormatException for null or non-numeric text, so callers
		// must pass a decimal string. Any number other than 1 or 2, such as "9", falls to
		// text_default.
		int appMainTypeIndex = Integer.parseInt(appMainTypeIndexString);

		switch (appMainTypeIndex) {
		case 1: {
			appMainTypeValueString = mContext.getString(R.string.text_local);
			break;
		}
		case 2: {
			appMainTypeValueString = mContext.getString(R.string.text_p2p);
			break;
		}
		default: {
			appMainTypeValueString = mContext.getString(R.string.text_default);
			break;
		}
		}

		return appMainTypeValueString;
	}

	public String getEventTypeValueString(String eventTypeIndexString) {
		String eventTypeValueString = null;

		// Codes 1 to 8 each pick their own resource; for example "5" yields text_video_loss, while
		// "0" or "12" yield text_default.
		int eventTypeIndex = Integer.parseInt(eventTypeIndexString);

		switch (eventTypeIndex) {
		case 1: {
			eventTypeValueString = mContext.getString(R.string.text_boot);
			break;
		}
		case 2: {
			eventTypeValueString = mContext.getString(R.string.text_motion);
			break;
		}
		case 3: {
			eventTypeValueString = mContext.getString(R.string.text_trigger);
			break;
		}
		case 4: {
			eventTypeValueString = mContext.getString(R.string.text_alarm_in);
			break;
		}
		case 5: {
			eventTypeValueString = mContext
					.getString(R.string.text_video_loss);
			break;
		}
		case 6: {
			eventTypeValueString = mContext.getString(R.string.text_loss);
			break;
		}
		case 7: {
			eventTypeValueString = mContext.getString(R.string.text_pir);
			break;
		}
		case 8: {
			eventTypeValueString = mContext
					.getString(R.string.text_audio_detection);
			break;
		}
		default: {
			eventTypeValueString = mContext.getString(R.string.text_default);
			break;
		}
		}

		return eventTypeValueString;
	}
}
