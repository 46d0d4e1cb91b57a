package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Small helpers shared by the tests. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run posted and delayed work for the given time. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}
}
