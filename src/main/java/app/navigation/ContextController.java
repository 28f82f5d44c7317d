package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The controller of the analytics context.
 */
public class ContextController {

	/**
	 * Both arguments are dropped; this controller keeps no reference or state.
	 */
	ContextController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}
}
