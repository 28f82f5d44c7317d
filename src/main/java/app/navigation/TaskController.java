package app.navigation;

import androidx.annotation.NonNull;

import session.InternalSessionManager;

/**
 * Runs the one-off tasks of the app.
 */
public class TaskController {

	final NavigationController controller;

	TaskController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
		// Kept so later calls can reach the app settings.
		this.controller = controller;
	}

	/**
	 * Marks the first launch done.
	 */
	void onFirstLaunch() {
		// Sets the first-launch flag in the app settings; it runs nothing else.
		this.controller.getAppSettings().setFirstLaunchDone();
	}
}
