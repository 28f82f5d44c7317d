package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.oohlala.oitklamath.R;

import ui.TextViewUtils;

/**
 * Asks for Android permissions (after the app-managed privacy prompt when wanted) and runs actions once they are granted.
 */
public class PermissionManager {

	/**
	 * The permissions the app asks for, with their privacy prompt and rationale
	 */
	public enum Permission {
		/**
		 * name is the manifest permission string passed to the system and checked against it.
		 */
		CAMERA_PERMISSION(Manifest.permission.CAMERA, R.string.ct_privacy_prompt_camera_title,
				R.string.ct_privacy_prompt_camera_message, R.string.permission_camera_rationale),
		PHONE_PERMISSION(Manifest.permission.CALL_PHONE, R.string.ct_privacy_prompt_phone_title,
				R.string.ct_privacy_prompt_phone_message, R.string.permission_phone_rationale);

		final String name;
		@StringRes
		final int promptTitleRes;
		@StringRes
		final int promptMessageRes;
		@StringRes
		final int rationaleRes;

		Permission(String name, @StringRes int promptTitleRes, @StringRes int promptMessageRes, @StringRes int rationaleRes) {
			this.name = name;
			this.promptTitleRes = promptTitleRes;
			this.promptMessageRes = promptMessageRes;
			this.rationaleRes = rationaleRes;
		}
	}

	/** A request waiting for the system's answer */
	private static final class PendingRequest {

		final Permission permission;
		final boolean allowSeeRequestRationale;
		final Runnable action;

		PendingRequest(Permission permission, boolean allowSeeRequestRationale, Runnable action) {
			this.permission = permission;
			this.allowSeeRequestRationale = allowSeeRequestRationale;
			this.action = action;
		}
	}

	private final Activity activity;
	/** The requests asked to the system, by request code */
	private final SparseArray<PendingRequest> pending = new SparseArray<>();
	/**
	 * Starts at 1 and grows with each system request, so every answer maps to exactly one pending
	 * request.
	 */
	private int nextRequestCode = 1;

	public PermissionManager(@NonNull Activity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the action at once when the permission is granted. Otherwise shows the permission's privacy
	 * prompt first when asked to, then asks the system and runs the action once it is granted; when it is
	 * refused the rationale is shown if allowed and the system says to.
	 */
	public void request(@NonNull final Permission permission, final boolean allowSeeRequestRationale, boolean showPrivacyPromptFirst, @NonNull final Runnable action) {
		// Before Marshmallow, permissions are granted at install time, so the action runs at once.
		// The check also keeps checkSelfPermission off older versions.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| this.activity.checkSelfPermission(permission.name) == PackageManager.PERMISSION_GRANTED) {
			action.run();
		}
		else if(showPrivacyPromptFirst) {
			// The system is asked from the prompt's callback, not here, so the request follows the
			// prompt.
			new PrivacyPromptManager(this.activity).show(new PrivacyPrompt(permission.promptTitleRes, permission.promptMessageRes),
					() -> this.askSystem(permission, allowSeeRequestRationale, action), null);
		}
		else {
			this.askSystem(permission, allowSeeRequestRationale, action);
		}
	}

	private void askSystem(Permission permission, boolean allowSeeRequestRationale, Runnable action) {
		int requestCode = this.nextRequestCode++;
		// Stored before asking the system, so the answer always finds its request.
		this.pending.put(requestCode, new PendingRequest(permission, allowSeeRequestRationale, action));
		this.activity.requestPermissions(new String[]{permission.name}, requestCode);
	}

	/**
	 * Takes the system's answer to a request (forwarded by the activity)
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PendingRequest request = this.pending.get(requestCode);
		// Codes that were never issued here, or were already answered, are ignored.
		if(request == null) {
			return;
		}
		// Removed before the action runs, so each code is answered once and the action may start a
		// new request.
		this.pending.remove(requestCode);
		// An empty result array counts as a refusal.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			request.action.run();
		}
		else if(request.allowSeeRequestRationale && this.activity.shouldShowRequestPermissionRationale(request.permission.name)) {
			TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.activity).setMessage(request.permission.rationaleRes));
		}
	}
}
