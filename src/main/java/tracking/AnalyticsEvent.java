/*
 * Tracked user actions; records send each constant's name, so renaming one changes the data the
 * server receives.
 */
package tracking;

import analytics.AnalyticsEventKey;

/**
 * The tracked user actions.
 */
public enum AnalyticsEvent implements AnalyticsEventKey {
	DIALOG_SELECT_PICTURE_CAMERA,
	DIALOG_SELECT_PICTURE_LIBRARY,
	DIALOG_OPTION_DELETE,
	BACK_CLOSE_BUTTON,
	SYSTEM_NOTIFICATION_CLICK,
	USER_NOTIFICATION_CLICK,
	SIGN_IN_BUTTON,
	RATE_BUTTON
}
