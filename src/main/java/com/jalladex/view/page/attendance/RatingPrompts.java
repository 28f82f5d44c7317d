package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;

import com.jalladex.view.EditorHostView;
import com.oohlala.oitklamath.R;

import app.navigation.NavigationController;
import app.navigation.RatingController;
import tracking.AnalyticsContext;
import tracking.AnalyticsEvent;
import ui.TextViewUtils;

/**
 * The prompt asking the user to rate the app in the app store.
 */
public final class RatingPrompts {

	/**
	 * Only static methods; this class is never instantiated.
	 */
	private RatingPrompts() {
	}

	/**
	 * Shows the rating prompt when the rating controller says it is due, and marks it shown; Rate opens the app store
	 * @param pageManager
	 */
	public static void promptForForcedRatingIfNeeded(@NonNull EditorHostView pageManager) {
		final NavigationController controller = pageManager.getController();
		RatingController ratingController = controller.getRatingController();
		if(!ratingController.isForcedRatingPromptDue()) {
			return;
		}
		// The prompt is marked shown before the dialog appears, so it counts as shown whichever
		// button is pressed.
		ratingController.setRatingPromptShown();
		TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(controller.getActivity())
				.setTitle(R.string.rating_title)
				.setMessage(R.string.rating_message)
				.setPositiveButton(R.string.rating_rate)
				.setNegativeButton(R.string.rating_not_now)
				.setPositiveAction(new Runnable() {
					@Override
					public void run() {
						// Only Rate is tracked and acted on; Not now has no action here.
						NavigationController.trackNavigation(controller.getActivity(), AnalyticsContext.RATING_PROMPT, AnalyticsEvent.RATE_BUTTON, null);
						controller.openAppStore();
					}
				}));
	}
}
