/*
 * STAND-IN for Google's GCM server library sender (com.google.android.gcm.server.Sender), the push service
 * taking a message for a registration id. No network: every well-formed send is accepted, counted and
 * answered with a new message id. Like a real send, one on the main thread is refused.
 */
package com.google.android.gcm.server;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class Sender
{
	private static final AtomicLong sSent = new AtomicLong();

	private final String mKey;

	public Sender(String key) {
		if (key == null)
			throw new IllegalArgumentException("key is null");
		mKey = key;
	}

	public Result send(Message message, String registrationId, int retries) throws IOException {
		if (message == null || registrationId == null || registrationId.length() == 0)
			throw new IllegalArgumentException("message or registration id missing");
		if (Looper.getMainLooper().isCurrentThread())
			throw new NetworkOnMainThreadException();
		return new Result("0:" + sSent.incrementAndGet() + "%" + Integer.toHexString(mKey.hashCode()));
	}

	/** Messages accepted so far in this process. */
	public static long getSentCount() { return sSent.get(); }
}
