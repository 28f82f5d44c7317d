package posts;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;

import content.ContentPage;

/**
 * Opens posts as content pages.
 */
public final class PostPages {

	//The content type of a wall post
	public static final int POST_CONTENT_TYPE = 1;

	/**
	 * No instances; only static helpers.
	 */
	private PostPages() {
	}

	/**
	 * Opens the content page of the given post
	 * @param pageManager
	 * @param contentId
	 * @param contentType
	 */
	public static void openPost(@NonNull EditorHostView pageManager, @NonNull Long contentId, int contentType) {
		// The content type is passed through unchecked.
		pageManager.openPage(new ContentPage(pageManager, contentId, contentType));
	}

	/**
	 * Opens the content page of a post shared with the user
	 * @param pageManager
	 * @param contentId
	 */
	public static void openShared(@NonNull EditorHostView pageManager, @NonNull Long contentId) {
		// A shared post opens as a wall post, the same page showPost of the wall opens.
		openPost(pageManager, contentId, POST_CONTENT_TYPE);
	}
}
