/* STAND-IN for Google's GCM server library send result (com.google.android.gcm.server.Result); only what the app calls. */
package com.google.android.gcm.server;

public final class Result
{
	private final String mMessageId;

	Result(String messageId) { mMessageId = messageId; }

	/** Id the push service gave the accepted message. */
	public String getMessageId() { return mMessageId; }

	/** New registration id of the target; null: unchanged (the stand-in never changes ids). */
	public String getCanonicalRegistrationId() { return null; }
}
