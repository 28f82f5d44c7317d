package session;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.AccountController;

import notifications.NotificationData;

/**
 * Holds the data of the current session: the app data and the user's groups.
 */
public class SessionManager implements InternalSessionManager {

	private final AccountController accountController;
	private final AppData appData;
	/**
	 * Created empty with the manager and filled by callers.
	 */
	private final GroupsCache groupsCache = new GroupsCache();

	public SessionManager(@NonNull Context context, @NonNull AccountController accountController) {
		this.accountController = accountController;
		this.appData = new AppData(context);
	}

	@NonNull
	public AppData getAppData() {
		return this.appData;
	}

	@NonNull
	public GroupsCache getGroupsCache() {
		return this.groupsCache;
	}

	/**
	 * Modeled notifications are taken by the app while an account is signed in; legacy ones
	 * (type 0) never are.
	 */
	@Override
	public boolean processNotification(@NonNull NotificationData notification) {
		// The type is tested first, so a legacy notification never consults the account
		// controller.
		return notification.type != 0 && this.accountController.getAccount() != null;
	}
}
