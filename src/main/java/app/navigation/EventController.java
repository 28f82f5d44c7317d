package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The events' controller; it keeps no state of its own yet.
 */
public class EventController {

	/**
	 * Both arguments are dropped; this controller keeps no reference or state.
	 */
	EventController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}

	/**
	 * Does nothing for either kind of reset, since nothing is kept.
	 */
	void reset(boolean resetUserData) {
	}
}
