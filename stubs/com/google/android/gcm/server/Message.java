/* STAND-IN for Google's GCM server library push message (com.google.android.gcm.server.Message); only what the app calls. */
package com.google.android.gcm.server;

public final class Message
{
	private final Integer mTimeToLive;

	private Message(Integer timeToLive) { mTimeToLive = timeToLive; }

	@Override
	public String toString() { return "Message(" + (mTimeToLive != null ? "timeToLive=" + mTimeToLive : "") + ")"; }

	public static final class Builder
	{
		private Integer mTimeToLive;

		/** Seconds the message is kept while the device is offline. */
		public Builder timeToLive(int value) {
			mTimeToLive = value;
			return this;
		}

		public Message build() { return new Message(mTimeToLive); }
	}
}
