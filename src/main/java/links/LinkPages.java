package links;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.EditorHostView;

import util.Utils;

/**
 * Opens links given by the server.
 */
public final class LinkPages {

	private LinkPages() {
	}

	/**
	 * Opens the given url through the controller; does nothing for a null or empty url
	 * @param pageManager
	 * @param url
	 */
	public static void open(@NonNull EditorHostView pageManager, @Nullable String url) {
		// Null or empty urls stop here, so the controller only receives non-empty ones.
		if(!Utils.isNullOrEmpty(url)) {
			pageManager.getController().openLink(url);
		}
	}
}
