/*
 * Holds no state: the constructor ignores both the navigation controller and the session manager.
 */
package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * The reviews' controller.
 */
public class ReviewController {

	ReviewController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
	}
}
