/*
 * Shows one content item, picked by its id and a numeric content type, as a title and a body that
 * names both numbers.
 */
package content;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of one content item (a post, an event...) of the given content type.
 */
public class ContentPage extends AppPage {

	/**
	 * The type stays a raw int, and this page only prints it.
	 */
	public final long contentId;

	public final int contentType;

	public ContentPage(@NonNull EditorHostView pageManager, long contentId, int contentType) {
		super(pageManager);
		this.contentId = contentId;
		this.contentType = contentType;
	}

	@Override
	public void initComponents(View rootView) {
		// The body string takes contentId and then contentType as its format arguments, in that
		// order.
		showText(rootView, R.string.page_content_title, rootView.getContext().getString(R.string.page_content_body, this.contentId, this.contentType));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CONTENT;
	}
}
