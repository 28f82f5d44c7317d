/*
 * Base for Robolectric tests that run the app as launched. One stub API server is started per test
 * class and stopped after it; before each test MainActivity is built through its full lifecycle,
 * and the test waits until its NavigationController reports setup complete. Helpers poll
 * conditions while draining the main looper, click dialog buttons, read the top page and sign in
 * through the login prompt.
 */
package app.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AppServices;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import home.HomePage;
import login.LoginPrompt;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ApiStubServer;

/**
 * Starts the API server stand-in and the app from MainActivity, as its host does, for the tests
 * of the app's features.
 */
public abstract class AppTestFixture {

	protected static ApiStubServer stub;
	protected ActivityController<MainActivity> launch;
	protected MainActivity activity;
	protected NavigationController controller;

	@BeforeClass
	public static void startStub() {
		stub = ApiStubServer.start();
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@Before
	public void startApp() {
		launch = Robolectric.buildActivity(MainActivity.class).setup();
		activity = launch.get();
		controller = activity.getNavigationController();
		// Tests begin only once setup is complete; waitFor fails the test if that does not happen
		// in time.
		waitFor(() -> NavigationController.isSetupComplete(controller));
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Polls at most 250 times, idling the main looper and then sleeping 20 ms each round, so
		// about 5 seconds in all; work posted to the main looper from other threads runs during
		// these idles.
		for(int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch(InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever was posted during the final sleep before the assert decides.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Clicks a button of the latest dialog and runs what the click posts.
	 */
	protected static void clickDialogButton(int whichButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected AppPage top() {
		return controller.getPageManager().getPagesContainer().getTopPage();
	}

	protected AppServices services() {
		return activity.getServices();
	}

	/**
	 * Signs in through LoginPrompt as a user would, from the guest home page's button.
	 */
	protected void signInWithPrompt(String email, String password) {
		top().getView().findViewById(R.id.guest_sign_in_button).performClick();
		waitFor(() -> top() instanceof LoginPrompt);
		((EditText)top().getView().findViewById(R.id.login_email)).setText(email);
		((EditText)top().getView().findViewById(R.id.login_password)).setText(password);
		top().getView().findViewById(R.id.login_sign_in_button).performClick();
	}

	protected void signIn() {
		signInWithPrompt("verified@student.test", "verified-pass");
		// Sign-in counts as done once the home page is on top and group 200 is in the groups
		// cache.
		waitFor(() -> top() instanceof HomePage && controller.getSessionManager().getGroupsCache().getGroup(200) != null);
	}
}
