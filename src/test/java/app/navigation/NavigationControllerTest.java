/*
 * Tests NavigationController end to end through MainActivity against the stub API server. The
 * tests cover guest start and sign-in, a restart, login failures, unverified accounts, the
 * verification email, state reset, sandbox mode, analytics upload, error messages, background
 * work, campus services and the visitor sign-in prompt. Each test begins from the fixture's
 * freshly launched app, set up and still a guest.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import alerts.AlertPage;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.oohlala.oitklamath.R;

import home.GuestHomePage;
import home.HomePage;
import login.LoginPrompt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NavigationController from MainActivity, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationControllerTest extends AppTestFixture {

	@Test
	public void startsAsVisitorThenSignedInAndAgainAfterRestart() {
		assertTrue(top() instanceof GuestHomePage);
		// The school is loaded before any sign-in.
		assertEquals("Klamath College", controller.getSessionManager().getAppData().getSchool().name);
		signIn();
		assertEquals(1001L, controller.getUserId());
		assertEquals("verified@student.test", activity.getSharedPreferences("OHLALACachedData", 0).getString("userEmailAddress", null));

		// A second activity built from scratch restores the signed-in user from stored data and
		// opens the home page rather than the guest home.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		NavigationController again = restarted.getNavigationController();
		waitFor(() -> again.getUserService().getCurrentUser() != null);
		assertTrue(again.getPageManager().getPagesContainer().getTopPage() instanceof HomePage);
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPassword() {
		// An empty password is refused at once, with the empty-fields error shown and no waiting
		// needed.
		signInWithPrompt("verified@student.test", "");
		TextView error = top().getView().findViewById(R.id.login_error);
		assertEquals(activity.getString(R.string.login_error_empty_fields), error.getText().toString());

		((EditText)top().getView().findViewById(R.id.login_password)).setText("wrong");
		top().getView().findViewById(R.id.login_sign_in_button).performClick();
		// The wrong password is refused through the server, so the error arrives later; the user
		// stays on the prompt as a guest.
		waitFor(() -> activity.getString(R.string.login_error_wrong_credentials).equals(error.getText().toString()));
		assertTrue(top() instanceof LoginPrompt);
		assertTrue(controller.isGuest());
	}

	@Test
	public void unverifiedUserStaysVisitorWithPendingSession() {
		signInWithPrompt("unverified@student.test", "unverified-pass");
		waitFor(() -> top() instanceof AlertPage);
		assertEquals(activity.getString(R.string.alert_message_account_unverified),
				((TextView)top().getView().findViewById(R.id.page_body)).getText().toString());
		// An unverified sign-in keeps a pending session id but sets no current user, so the app
		// stays a guest.
		assertNotNull(controller.getPendingSessionId());
		assertNull(controller.getUserService().getCurrentUser());
		assertTrue(controller.isGuest());
	}

	@Test
	public void resendVerificationEmailShowsSentDialog() {
		signIn();
		boolean[] called = {false};
		// The callback stores the boolean result; the test waits for true, then checks the sent
		// dialog's message and the email the stub recorded.
		controller.resendVerificationEmail(value -> called[0] = value);
		waitFor(() -> called[0]);
		assertEquals(activity.getString(R.string.verification_link_sent, "verified@student.test"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("verified@student.test", stub.state().getJSONArray("verification_emails").getJSONObject(0).getString("email"));
	}

	@Test
	public void resetStateClearsUserDataAndDropsSession() {
		signIn();
		// Seeds an accepted prompt in the default permissions file and a schedule row, both of
		// which the reset must remove.
		activity.getSharedPreferences("AppManagedPermissions", 0).edit().putBoolean("accepted", true).commit();
		ScheduleDB db = ScheduleDB.getInstance(activity);
		db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO ScheduleDBItem (user_id, resource_type, resource_id) VALUES (1001, 1, 2)");
		controller.resetState(true, true);
		// The table is emptied asynchronously, so the test polls until no row is left, then idles
		// to run what the reset posted.
		waitFor(() -> {
			try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT * FROM ScheduleDBItem")) {
				return c.getCount() == 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(controller.isGuest());
		assertNull(controller.getUserService().getCurrentUser());
		assertNull(controller.getSessionManager().getAppData().getCachedAccount());
		assertNull(controller.getSessionManager().getGroupsCache().getGroup(200));
		assertNull(controller.getServerApi().getSession());
		assertTrue(activity.getSharedPreferences("AppManagedPermissions", 0).getAll().isEmpty());
		assertNull(top());
		// The cached sign-in email survives the reset, unlike the cached account.
		assertEquals("verified@student.test", activity.getSharedPreferences("OHLALACachedData", 0).getString("userEmailAddress", null));
	}

	@Test
	public void sandboxModeSwitchesSchoolsAndIsRefusedWithoutSandboxSchool() {
		// The available schools follow the mode: id 10 first in production, 90 first in sandbox.
		assertEquals(10L, controller.getAvailableSchools().get(0).id);
		controller.setSandboxMode(true);
		assertTrue(services().getAppSettings().isSandboxMode());
		assertEquals(90L, controller.getAvailableSchools().get(0).id);
		shadowOf(Looper.getMainLooper()).idle();
		// The controller is read from the activity again, and the test waits until setup completes
		// with school 90.
		NavigationController restarted = activity.getNavigationController();
		waitFor(() -> NavigationController.isSetupComplete(restarted)
				&& restarted.getSessionManager().getAppData().getSchool().id == 90L);

		controller.setSandboxMode(false);
		// With a client whose sandbox school list is empty, switching to sandbox is refused and
		// the setting stays off.
		controller.getSessionManager().getAppData().setLoadedData(
				new com.jalladex.studentlifemobileapi.resource.Client(new JSONObject(
						"{\"id\":2,\"name\":\"c\",\"prod_schools\":[],\"sandbox_schools\":[]}")), null, null);
		controller.setSandboxMode(true);
		assertFalse(services().getAppSettings().isSandboxMode());
	}

	@Test
	public void analyticsRecordsReachTheServer() {
		int before = stub.state().getJSONArray("analytics_records").length();
		// Tracked from the guest home, so the context is GUEST_HOME; the record is read at the
		// index where new records begin, and its value is 7.
		NavigationController.trackDefault(activity, tracking.AnalyticsEvent.BACK_CLOSE_BUTTON, 7L);
		waitFor(() -> stub.state().getJSONArray("analytics_records").length() > before);
		JSONObject record = stub.state().getJSONArray("analytics_records").getJSONObject(before);
		assertEquals("GUEST_HOME", record.getString("context"));
		assertEquals("BACK_CLOSE_BUTTON", record.getString("event"));
		assertEquals(7L, record.getLong("value"));
	}

	@Test
	public void messagesShowDialogsToastsAndAlertPages() {
		// A 404 shows a toast, a 500 shows a generic dialog, restricted users get a dialog and an
		// expired trial opens an alert page.
		controller.showApiError(404);
		assertEquals(activity.getString(R.string.error_message_content_no_longer_available), ShadowToast.getTextOfLatestToast());
		// An error of -1 shows no dialog; the null check holds because no dialog was shown earlier
		// in this test.
		controller.showApiError(-1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.showApiError(500);
		AlertDialog generic = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.generic_api_failure_message), shadowOf(generic).getMessage().toString());
		controller.showRestrictedMessage();
		assertEquals(activity.getString(R.string.error_action_not_allowed_user_has_restricted_privileges),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		controller.showTrialExpiredMessage();
		// The alert page opens through the main looper, so the looper is idled before the top page
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.string.error_trial_expired, ((AlertPage)top()).messageId);
	}

	@Test
	public void runWithProgressRunsActionInBackgroundBehindDialog() {
		Thread[] ranOn = {null};
		// The action must run on a thread other than the main one while the loading dialog shows.
		controller.runWithProgress(new NavigationController.ProgressRequest().setMessageRes(R.string.loading)
				.setAction(() -> ranOn[0] = Thread.currentThread()));
		waitFor(() -> ranOn[0] != null);
		assertFalse(ranOn[0] == Looper.getMainLooper().getThread());
	}

	@Test
	public void campusServicesPageOpensWhenThereAreServices() {
		assertTrue(NavigationController.hasCampusServices(controller));
		controller.showCampusServicesPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof campus.CampusServicesPage);
		// Clearing the loaded data removes the campus services page and undoes setup, which needs
		// a school.
		controller.getSessionManager().getAppData().setLoadedData(null, null, null);
		assertNull(controller.getCampusServicesPage());
		assertFalse(NavigationController.isSetupComplete(controller));
	}

	@Test
	public void promptSignInIfVisitorPromptsOnlyWithPendingSessionAndUnlocked() {
		// A visitor without a pending session gets true but stays on the guest home page.
		assertTrue(controller.promptSignInIfVisitor());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof GuestHomePage);

		// With a pending session and sign-in locked, a dialog explains the lock and the prompt
		// does not open.
		services().setPendingSessionId(5L);
		services().getAppSettings().setVisitorSignInLocked(true);
		assertTrue(controller.promptSignInIfVisitor());
		assertEquals(activity.getString(R.string.visitor_sign_in_locked_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Once unlocked, the login prompt opens.
		services().getAppSettings().setVisitorSignInLocked(false);
		controller.promptSignInIfVisitor();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof LoginPrompt);
	}
}
