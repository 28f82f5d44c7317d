package wall;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import posts.PostPages;
import tracking.AnalyticsContext;

/**
 * The campus wall: the feed of posts.
 */
public class WallPage extends AppPage {

	public WallPage(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}

	/**
	 * Shows the post with the given content id
	 * @param contentId
	 */
	public void showPost(@NonNull Long contentId) {
		// Opens the same page as a shared post, since both use the wall post content type.
		PostPages.openPost(this.pageManager, contentId, PostPages.POST_CONTENT_TYPE);
	}

	@Override
	public void initComponents(View rootView) {
		showText(rootView, R.string.page_wall_title, rootView.getContext().getString(R.string.page_wall_body));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Events tracked while the wall is on top carry the WALL context.
		return AnalyticsContext.WALL;
	}
}
