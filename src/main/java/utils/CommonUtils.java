package utils;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class CommonUtils {

	private CommonUtils() { }

	/**
	 * Sleeps the current thread; an interruption ends the sleep early and keeps the flag set.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static String getLanguageCode() {
		// The language alone, e.g. "en" without the region.
		return Locale.getDefault().getLanguage();
	}

	public static boolean isEmpty(@Nullable String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * The first maxLength characters of s, or s when it is not longer.
	 */
	public static String truncate(String s, int maxLength) {
		// Example: truncate("abcdef", 3) is "abc". A null s or a negative maxLength on a nonempty
		// s throws.
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}
}
