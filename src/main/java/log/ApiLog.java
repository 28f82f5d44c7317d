package log;

import android.util.Log;

/**
 * Log of the API calls. Level 0 logs nothing, 2 logs whole bodies, any other level cut bodies.
 */
public final class ApiLog {

	public enum LogCategory {
		WS_API_CALLS,
		WS_API_SESSION_CALLS
	}

	/**
	 * Public and mutable. These methods only test for 0; levels 1 and 2 log alike here.
	 */
	public static int logLevel = 1;

	private ApiLog() { }

	public static void log(LogCategory category, String message) {
		if (logLevel != 0) {
			Log.d(category.name(), message);
		}
	}

	public static void logError(LogCategory category, String message, boolean withStackTrace) {
		if (logLevel != 0) {
			// A fresh Throwable puts the caller's stack in the log without anything being thrown.
			Log.e(category.name(), message, withStackTrace ? new Throwable() : null);
		}
	}
}
