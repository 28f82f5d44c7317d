/*
 * Exercises the photo dialog and the Intents the controller sends to other apps, read back from
 * Robolectric shadows that record started activities, dialogs and permission requests instead of
 * running them. Dialog views 1, 2 and 3 are clicked or checked by id to choose camera, gallery or
 * delete. Flows that need a permission stop at the request, and grantLastPermission resumes them.
 * getNextStartedActivity removes each Intent from the recorded queue, so assertions must follow
 * the order in which the code starts activities.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.oohlala.oitklamath.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.ImageUtils;

/**
 * The photo dialog and the Intents that start other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndOutsideAppsTest extends AppTestFixture {

	AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void accept() {
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	void grantLastPermission() {
		// Granting on the application shadow alone does not resume the paused flow;
		// onRequestPermissionsResult must also be called with the request's own code so the
		// activity can match it to the pending action. The single GRANTED result matches the one
		// permission each flow here asks for.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
	}

	@Test
	public void cameraGoesThroughPrivacyPromptAndPermissionToTheCamera() {
		// The package manager is made to report a camera before the dialog is built.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		boolean[] deleted = {false};
		// With a delete callback and request code 12 the dialog contains view 3; clicking view 1
		// shows a privacy prompt, and only accepting it leads to the CAMERA permission request.
		controller.showPhotoDialogWithDelete(12, false, () -> deleted[0] = true);
		AlertDialog dialog = latestDialog();
		assertNotNull(dialog.findViewById(3));
		dialog.findViewById(1).performClick();
		accept();
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		grantLastPermission();

		// The capture Intent keeps request code 12 and carries a content Uri from the app's file
		// provider as EXTRA_OUTPUT, the location where MediaStore.ACTION_IMAGE_CAPTURE writes the
		// photo.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(12, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		assertEquals("com.oohlala.oitklamath.fileprovider", output.getAuthority());
	}

	@Test
	public void libraryShowsGalleryPromptOnceWithoutCameraOrDelete() {
		// showPhotoDialog without a delete callback and without a reported camera has neither view
		// 1 nor view 3, only view 2, whose first click shows the gallery privacy prompt before
		// ACTION_GET_CONTENT starts.
		controller.showPhotoDialog(4);
		AlertDialog dialog = latestDialog();
		assertNull(dialog.findViewById(1));
		assertNull(dialog.findViewById(3));
		dialog.findViewById(2).performClick();
		assertEquals(activity.getString(R.string.ct_privacy_prompt_gallery_message), shadowOf(latestDialog()).getMessage().toString());
		accept();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// After the recorded dialogs are cleared, a second gallery click starts the picker at once
		// with request code 4, with no prompt to accept.
		ShadowAlertDialog.reset();
		controller.showPhotoDialog(4);
		latestDialog().findViewById(2).performClick();
		assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void outsideAppsGetTheirIntents() {
		controller.openUrl("geo:1,2");
		assertEquals("geo:1,2", shadowOf(activity).getNextStartedActivity().getDataString());
		controller.openWebUrl("klamath-college.example");
		assertEquals("http://klamath-college.example", shadowOf(activity).getNextStartedActivity().getDataString());
		NavigationController.openExternalUrl(activity, "https://a.example");
		assertEquals("https://a.example", shadowOf(activity).getNextStartedActivity().getDataString());
		controller.shareText("hello");
		// shareText puts its text in EXTRA_TEXT, and sendEmail puts the address as the first
		// element of the EXTRA_EMAIL array.
		assertEquals("hello", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		controller.sendEmail("dean@klamath-college.example");
		assertEquals("dean@klamath-college.example", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// composeSupportEmail is static and needs only a Context; subject and body are built from
		// the app's name strings.
		NavigationController.composeSupportEmail(activity);
		Intent support = shadowOf(activity).getNextStartedActivity();
		assertEquals("Support request: Klamath College", support.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("Klamath Student Life (1)"));

		// openDirections starts nothing until its confirmation dialog is accepted, and then opens
		// a maps URL whose daddr holds latitude and longitude as 1.5,2.5.
		controller.openDirections(1.5, 2.5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		accept();
		assertEquals("http://maps.google.com/maps?daddr=1.5,2.5&location=test", shadowOf(activity).getNextStartedActivity().getDataString());

		controller.callPhone("5550100");
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Clearing started activities before the grant makes sure the tel: Intent read next was
		// started by the permission result and not by an earlier call.
		shadowOf(activity).clearNextStartedActivities();
		grantLastPermission();
		assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedStartGoesToTheCallback() {
		// With checkActivities(true), starting an Intent that no activity resolves throws, so the
		// test passes only if openLinkWithCallback catches that and hands the Throwable to its
		// callback.
		shadowOf(activity.getApplication()).checkActivities(true);
		Throwable[] error = {null};
		controller.openLinkWithCallback("nothing:here", t -> error[0] = t);
		assertNotNull(error[0]);
	}

	@Test
	public void imagesUseUrlOrDefaultDrawable() {
		// A non-empty img_url is used as the image URL, while an empty one falls back to the
		// default thumbnail drawable; the sized variant uses the resource id it is given as
		// fallback, here R.string.ok only as a distinct number.
		IntegrationData withUrl = new IntegrationData(new JSONObject("{\"id\":1,\"name\":\"n\",\"img_url\":\"https://img.example/a.png\"}"));
		assertEquals("https://img.example/a.png", NavigationController.imageForIntegration(withUrl).url);
		IntegrationData without = new IntegrationData(new JSONObject("{\"id\":1,\"name\":\"n\",\"img_url\":\"\"}"));
		ImageUtils.ImageSource fallback = NavigationController.imageForIntegration(without);
		assertEquals(Integer.valueOf(R.drawable.ready_default_thumbnail), fallback.resId);
		assertEquals(Integer.valueOf(R.string.ok), NavigationController.imageForIntegrationSized(without, R.string.ok).resId);
	}
}
