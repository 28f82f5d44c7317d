package app.navigation;

import androidx.annotation.NonNull;

/**
 * The controller of the app's lifecycle events; it keeps no state of its own yet.
 */
public class LifecycleController {

	/**
	 * The controller is dropped; nothing is kept, so reset has nothing to clear.
	 */
	LifecycleController(@NonNull NavigationController controller) {
	}

	void reset() {
	}
}
