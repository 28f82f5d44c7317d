/*
 * Shows a club group as a page. Its body is the club body string formatted with the club id,
 * passed through withHighlighted with the optional item id. Both ids are fixed at construction,
 * and analytics reports the page as CLUB.
 */
package clubs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.EditorPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of a club group, optionally highlighting one of its items.
 */
public class ClubPage extends EditorPage {

	public final long clubId;

	/**
	 * Null when no item is to be highlighted.
	 */
	@Nullable
	public final Long highlightedObjectId;

	public ClubPage(@NonNull EditorHostView pageManager, long clubId, @Nullable Long highlightedObjectId) {
		super(pageManager);
		this.clubId = clubId;
		this.highlightedObjectId = highlightedObjectId;
	}

	@Override
	public void initComponents(View rootView) {
		String body = rootView.getContext().getString(R.string.page_club_body, this.clubId);
		showText(rootView, R.string.page_club_title, withHighlighted(rootView, body, this.highlightedObjectId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CLUB;
	}
}
