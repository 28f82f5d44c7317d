/*
 * Records whether the forced rating prompt has been shown, as one boolean in the UI state
 * preferences. The prompt is due until setRatingPromptShown stores true. A reset that clears user
 * data removes the key, so the prompt becomes due again.
 */
package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * Decides when the forced rating prompt is shown: once, until the user data is reset.
 */
public class RatingController {

	private static final String PREF_RATING_PROMPT_SHOWN = "ratingPromptShown";

	final NavigationController controller;

	RatingController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
		this.controller = controller;
	}

	public boolean isForcedRatingPromptDue() {
		// A missing key reads as false, so both a fresh install and a removed key make the prompt
		// due.
		return !this.controller.getUiStatePreferences().getBoolean(PREF_RATING_PROMPT_SHOWN, false);
	}

	public void setRatingPromptShown() {
		this.controller.getUiStatePreferences().edit().putBoolean(PREF_RATING_PROMPT_SHOWN, true).apply();
	}

	void reset(boolean resetUserData) {
		if(resetUserData) {
			this.controller.getUiStatePreferences().edit().remove(PREF_RATING_PROMPT_SHOWN).apply();
		}
	}
}
