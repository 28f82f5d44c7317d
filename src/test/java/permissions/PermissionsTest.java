/*
 * Exercises PrivacyPromptManager and PermissionManager on a bare Robolectric Activity, clicking
 * dialog buttons through ShadowAlertDialog and feeding permission results in by hand. The runs
 * counter records how often the guarded action fired, so each assertion checks whether a step let
 * the action through.
 */
package permissions;

import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.oohlala.oitklamath.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

	/**
	 * Field initializers run for each test instance, so each test starts with a fresh activity and
	 * a counter at zero.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AtomicInteger runs = new AtomicInteger();

	/** Clicks a button of the shown dialog and forgets the dialog */
	private void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Idles the main looper so click handlers posted there run before the test checks runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Reset so that getLatestAlertDialog returns null afterwards unless a new dialog is shown.
		ShadowAlertDialog.reset();
	}

	@Test
	public void acceptedPromptIsNotShownAgainUntilCleared() {
		PrivacyPromptManager manager = new PrivacyPromptManager(this.activity);
		PrivacyPrompt prompt = new PrivacyPrompt(R.string.ct_privacy_prompt_gallery_title, R.string.ct_privacy_prompt_gallery_message)
				.setPreferencesFile("AppManagedPermissions");
		// The action waits until the prompt is answered, so runs is still 0.
		manager.show(prompt, this.runs::incrementAndGet, null);
		assertEquals(0, this.runs.get());
		click(BUTTON_POSITIVE);
		assertEquals(1, this.runs.get());

		// Acceptance is stored in the named preferences file, so a second show runs the action at
		// once and shows no dialog.
		manager.show(prompt, this.runs::incrementAndGet, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, this.runs.get());

		// Clearing that file brings the dialog back, and declining it leaves runs at 2.
		PrivacyPromptManager.clear(this.activity, "AppManagedPermissions");
		manager.show(prompt, this.runs::incrementAndGet, null);
		click(BUTTON_NEGATIVE);
		assertEquals(2, this.runs.get());
	}

	@Test
	public void actionRunsOnlyAfterGrant() {
		PermissionManager manager = new PermissionManager(this.activity);
		manager.request(PermissionManager.Permission.CAMERA_PERMISSION, true, false, this.runs::incrementAndGet);
		ShadowActivity.PermissionsRequest asked = shadowOf(this.activity).getLastRequestedPermission();
		assertEquals(CAMERA, asked.requestedPermissions[0]);
		assertEquals(0, this.runs.get());

		// Grants the permission in the shadow application so later permission checks see CAMERA as
		// held, not only the result callback.
		shadowOf(this.activity.getApplication()).grantPermissions(CAMERA);
		manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
		assertEquals(1, this.runs.get());

		// The permission is already granted, so the action runs at once, which takes runs to 2.
		manager.request(PermissionManager.Permission.CAMERA_PERMISSION, true, false, this.runs::incrementAndGet);
		assertEquals(2, this.runs.get());
	}

	@Test
	public void privacyPromptComesBeforeTheSystemAndRefusalShowsRationale() {
		PermissionManager manager = new PermissionManager(this.activity);
		// The last flag puts the privacy prompt first, so no system request exists until the
		// prompt is accepted.
		manager.request(PermissionManager.Permission.CAMERA_PERMISSION, true, true, this.runs::incrementAndGet);
		assertNull(shadowOf(this.activity).getLastRequestedPermission());
		click(BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest asked = shadowOf(this.activity).getLastRequestedPermission();

		// With rationale enabled, a denial shows the camera rationale dialog and the action does
		// not run.
		shadowOf(this.activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
		assertEquals(0, this.runs.get());
		assertEquals(this.activity.getString(R.string.permission_camera_rationale),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
