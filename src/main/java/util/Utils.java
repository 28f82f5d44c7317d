package util;

import androidx.annotation.Nullable;

public final class Utils {

	private Utils() { }

	public static boolean isNullOrEmpty(@Nullable String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Waits on the lock, which the caller holds, until it is notified or the thread interrupted.
	 */
	public static void waitOn(Object lock) {
		try {
			// wait throws IllegalMonitorStateException unless the caller holds the lock. It may
			// also wake spuriously, so callers recheck their condition.
			lock.wait();
		} catch (InterruptedException e) {
			// Restores the flag and returns normally, so callers see the interruption only through
			// the flag.
			Thread.currentThread().interrupt();
		}
	}
}
