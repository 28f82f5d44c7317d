package util;

import androidx.annotation.Nullable;

public interface Callback<T> {

	void result(T value);

	/**
	 * Gives the value to the callback when there is one.
	 */
	static <T> void result(@Nullable Callback<T> callback, T value) {
		// A null callback drops the value.
		if (callback != null) {
			callback.result(value);
		}
	}
}
