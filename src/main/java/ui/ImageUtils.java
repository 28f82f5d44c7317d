package ui;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image helpers for the pages.
 */
public final class ImageUtils {

	private ImageUtils() { }

	/**
	 * An image to show: a drawable resource or a url.
	 */
	public static class ImageSource {

		/**
		 * Exactly one of resId and url is set, depending on the constructor used.
		 */
		@Nullable
		public final Integer resId;
		@Nullable
		public final String url;

		public ImageSource(@DrawableRes int resId) {
			this.resId = resId;
			this.url = null;
		}

		public ImageSource(@NonNull String url) {
			this.resId = null;
			this.url = url;
		}
	}
}
