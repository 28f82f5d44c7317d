package app.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.AppServices;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;

import java.net.HttpURLConnection;
import java.util.List;

import home.HomePage;
import session.AppData;
import session.InternalSessionManager;
import util.Callback;

/**
 * Loads the app data, restores the signed-in user, signs in.
 */
public class SessionController {

	final NavigationController controller;

	SessionController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
		this.controller = controller;
	}

	/**
	 * Loads the app data (client, school of the current mode, campus services) in the background,
	 * then the signed-in user if there is one.
	 */
	void initialize() {
		// Every step blocks on the network, so the whole load runs in the background.
		this.controller.runInBackground(this::loadAppData);
	}

	private void loadAppData() {
		ServerApiController api = this.controller.serverApi;
		AppServices services = this.controller.getActivity().getServices();
		Client client = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(api.getClientBlocking());
		// Without the client nothing else loads, and setLoadedData is never called.
		if(client == null) {
			return;
		}
		SimpleSchool simpleSchool;
		// Sandbox mode takes the client's first sandbox school. Otherwise the first production
		// school is used, or none if the list is empty.
		if(services.getAppSettings().isSandboxMode()) {
			simpleSchool = client.getFirstSandboxSchool();
		}
		else {
			List<SimpleSchool> prodSchools = client.getProdSchools();
			simpleSchool = prodSchools.isEmpty() ? null : prodSchools.get(0);
		}
		// A missing school leaves the campus services null rather than empty; setLoadedData then
		// gets both nulls.
		School school = simpleSchool == null ? null : SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(api.getSchoolBlocking(simpleSchool.id));
		List<CampusService> campusServices = school == null ? null : api.getCampusServicesBlocking(school.id);
		services.getSessionManager().getAppData().setLoadedData(client, school, campusServices);
		// A user is restored only when an account was saved by an earlier successful sign-in.
		if(services.getAccountController().getAccount() != null) {
			this.loadCurrentUser();
		}
	}

	/**
	 * Loads the current user and their groups; returns the response code of the user request.
	 */
	private int loadCurrentUser() {
		AppServices services = this.controller.getActivity().getServices();
		SLMAPIWebServiceCaller.SLMAPIRequestResult<User> res = this.controller.serverApi.getCurrentUserBlocking();
		if(res == null) {
			// -1 means no result at all; it is not an HTTP code.
			return -1;
		}
		// Groups are fetched only once the user has loaded. The response code is returned either
		// way.
		if(res.resource != null) {
			services.getUserService().setCurrentUser(res.resource);
			services.getSessionManager().getGroupsCache().setGroups(this.controller.serverApi.getMyGroupsBlocking());
		}
		return res.getHttpResponseCode();
	}

	/**
	 * Signs in with the given email and password. On success the account and email are saved and
	 * HomePage opens; an unverified or restricted user stays a visitor with a pending session.
	 * The result code goes to onResult on the UI thread, before HomePage opens: 201 signed in,
	 * 401 wrong credentials, 403 unverified or restricted, other codes failures.
	 */
	void signIn(@NonNull final String email, @NonNull final String password, @Nullable final Callback<Integer> onResult) {
		this.controller.runInBackground(() -> {
			int code = this.signInBlocking(email, password);
			this.controller.getActivity().runOnUiThread(() -> {
				Callback.result(onResult, code);
				// onResult hears every code first; only 201 resets the page manager and opens
				// HomePage.
				if(code == HttpURLConnection.HTTP_CREATED) {
					this.controller.getPageManager().reset();
					this.controller.getPageManager().openPage(new HomePage(this.controller.getPageManager()));
				}
			});
		});
	}

	private int signInBlocking(@NonNull String email, @NonNull String password) {
		AppServices services = this.controller.getActivity().getServices();
		SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> login = services.getBridge().login(email, password);
		// The login's own HTTP code becomes the result, e.g. 401 for wrong credentials.
		if(login.resource == null) {
			return login.getHttpResponseCode();
		}
		AppData appData = services.getSessionManager().getAppData();
		// The credentials and email are cached even when the user check below fails.
		appData.setCachedAccount(email, password);
		this.controller.userEmail = email;
		int code = this.loadCurrentUser();
		// Any code but 200 keeps the login's session id as pending and saves no account.
		if(code != HttpURLConnection.HTTP_OK) {
			services.setPendingSessionId(Long.valueOf(login.resource.id));
			return code;
		}
		// The pending session is cleared before the account is set, so a signed-in account never
		// has one left over.
		services.setPendingSessionId(null);
		services.getAccountController().setAccount(email);
		this.controller.saveEmail();
		// 201 rather than the user request's 200 tells the caller that the whole sign-in
		// completed.
		return HttpURLConnection.HTTP_CREATED;
	}

	/**
	 * Keeps no per-user state of its own: the services hold it.
	 */
	void reset(boolean resetUserData) {
	}
}
