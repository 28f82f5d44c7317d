package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The settings screens' controller; it keeps no state of its own yet.
 */
public class SettingsController {

	/**
	 * Both arguments are dropped; the controller keeps no reference to either.
	 */
	SettingsController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}

	/**
	 * Nothing is kept, so there is nothing to reset.
	 */
	void reset(boolean resetUserData) {
	}
}
