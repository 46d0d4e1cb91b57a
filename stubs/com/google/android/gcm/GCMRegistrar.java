/*
 * STAND-IN for Google's GCM client library (com.google.android.gcm.GCMRegistrar), the push service
 * registration. No network: register() gives the app a registration id at once, kept per application
 * context; unregister() forgets it. Only the members the app calls.
 */
package com.google.android.gcm;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;

public final class GCMRegistrar
{
	private static final Map<Context, String> sRegIds = new WeakHashMap<>();
	private static final AtomicInteger sNext = new AtomicInteger(1);

	private GCMRegistrar() {}

	private static Context key(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	/** Every device supports the stand-in; a null context is refused like the library does. */
	public static void checkDevice(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context is null");
	}

	public static void checkManifest(Context context) { checkDevice(context); }

	/** The app's registration id, "" when not registered. */
	public static String getRegistrationId(Context context) {
		synchronized (sRegIds) {
			String id = sRegIds.get(key(context));
			return id != null ? id : "";
		}
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("no sender id");
		synchronized (sRegIds) {
			sRegIds.putIfAbsent(key(context), "APA91-" + context.getPackageName() + "-" + sNext.getAndIncrement());
		}
	}

	public static void unregister(Context context) {
		synchronized (sRegIds) {
			sRegIds.remove(key(context));
		}
	}
}
