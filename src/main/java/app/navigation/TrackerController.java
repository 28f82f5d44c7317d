package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The analytics tracker's controller; records go through PushController.
 */
public class TrackerController {

	/**
	 * Both arguments are dropped; reset has nothing to clear.
	 */
	TrackerController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}

	void reset(boolean resetUserData) {
	}
}
