/*
 * Shows an announcement as a page whose body is the page_announcement_body string formatted with
 * the announcement id given at construction; analytics reports the page as ANNOUNCEMENT.
 */
package announcements;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of an announcement.
 */
public class AnnouncementPage extends AppPage {

	public final long announcementId;

	public AnnouncementPage(@NonNull EditorHostView pageManager, long announcementId) {
		super(pageManager);
		this.announcementId = announcementId;
	}

	@Override
	public void initComponents(View rootView) {
		showText(rootView, R.string.page_announcement_title, rootView.getContext().getString(R.string.page_announcement_body, this.announcementId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ANNOUNCEMENT;
	}
}
