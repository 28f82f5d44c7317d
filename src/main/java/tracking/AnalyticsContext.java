package tracking;

import analytics.AnalyticsContextKey;

/**
 * The analytics contexts of the app: the background, the editors and one per page.
 */
public enum AnalyticsContext implements AnalyticsContextKey {
	/**
	 * Records send these names to the server, so renaming a constant changes what is recorded.
	 */
	BACKGROUND,
	NEW_CHANNEL_POST,
	WALL_COMMENT_EDIT,
	ADD_CLASS_WALL_POST,
	WALL,
	HOME,
	GUEST_HOME,
	USER,
	CONTENT,
	CHANNEL,
	COMMENTS,
	THREAD,
	CLUB,
	CALENDAR,
	ANNOUNCEMENT,
	INBOX,
	CAMPUS_SERVICES,
	ALERT,
	LOGIN,
	RATING_PROMPT
}
