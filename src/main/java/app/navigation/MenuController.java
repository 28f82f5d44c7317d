package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The menu's controller; it keeps no state of its own yet.
 */
public class MenuController {

	/**
	 * Both arguments are dropped; reset has nothing to clear for either kind.
	 */
	MenuController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}

	void reset(boolean resetUserData) {
	}
}
