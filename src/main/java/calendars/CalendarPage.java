/*
 * Shows a calendar group as a page. Its body is the calendar body string formatted with the
 * calendar id, passed through withHighlighted with the optional item id. Both ids are fixed at
 * construction, and analytics reports the page as CALENDAR.
 */
package calendars;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.EditorPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The page of a calendar group, optionally highlighting one of its items.
 */
public class CalendarPage extends EditorPage {

	public final long calendarId;

	/**
	 * Null when no item is to be highlighted.
	 */
	@Nullable
	public final Long highlightedObjectId;

	public CalendarPage(@NonNull EditorHostView pageManager, long calendarId, @Nullable Long highlightedObjectId) {
		super(pageManager);
		this.calendarId = calendarId;
		this.highlightedObjectId = highlightedObjectId;
	}

	@Override
	public void initComponents(View rootView) {
		String body = rootView.getContext().getString(R.string.page_calendar_body, this.calendarId);
		showText(rootView, R.string.page_calendar_title, withHighlighted(rootView, body, this.highlightedObjectId));
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CALENDAR;
	}
}
