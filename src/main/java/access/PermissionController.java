package access;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The app services' access controller; the app calls none of its members yet.
 */
public class PermissionController {

	/**
	 * The context is not kept; this controller holds no state.
	 */
	public PermissionController(@NonNull Context context) {
	}
}
