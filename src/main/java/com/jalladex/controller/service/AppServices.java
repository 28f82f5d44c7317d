/*
 * Builds one set of app-wide services per Application and hands them out through getters. The
 * constructor wires them in dependency order: the settings and account preferences come first,
 * then the session manager over the account controller, then the API bridge, whose login supplier
 * reads the session manager's cached account, and last the push controller over the bridge. A
 * volatile pending session id is kept beside them. clearUserData resets the user state these
 * services share.
 */
package com.jalladex.controller.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;

import access.PermissionController;
import appinfo.AppInfo;
import media.MediaStore;
import session.SessionManager;

/**
 * The services of the application, created once for it; they hold the API bridge.
 */
public class AppServices {

	/**
	 * Replaced whenever a different Application is passed in; it is read and written only inside
	 * the synchronized of().
	 */
	private static AppServices instance;

	private final Context context;
	private final AppSettings appSettings;
	private final AccountController accountController;
	private final UserService userService;
	private final NotificationController notificationController;
	private final PushController pushController;
	private final MediaStore mediaStore;
	private final PermissionController permissionController;
	private final SessionManager sessionManager;
	private final SLMAPIBridge bridge;

	/**
	 * Volatile so a value set on one thread is seen by the others without locking.
	 */
	@Nullable
	private volatile Long pendingSessionId;

	/**
	 * Returns the services of the given application, creating them the first time.
	 */
	@NonNull
	public static synchronized AppServices of(@NonNull Application application) {
		// The check is by identity, so passing another Application object rebuilds every service
		// rather than reusing ones bound to the old context.
		if(instance == null || instance.context != application) {
			instance = new AppServices(application);
		}
		return instance;
	}

	private AppServices(@NonNull Application application) {
		this.context = application;
		this.appSettings = new AppSettings(application);
		this.accountController = new AccountController(application);
		this.userService = new UserService();
		this.notificationController = new NotificationController(application);
		this.mediaStore = new MediaStore(application);
		this.permissionController = new PermissionController(application);
		// Must exist before the bridge is built, because the bridge's supplier calls into it.
		this.sessionManager = new SessionManager(application, this.accountController);
		SLMAPIBridgeProperties properties = new SLMAPIBridgeProperties(AppInfo.getFeedUrl(application), AppInfo.getApiKey(application), AppInfo.getAppVersion(application));
		// The lambda runs at each re-login rather than once here, so the bridge always logs in
		// again with the account cached at that moment.
		this.bridge = new SLMAPIBridge(properties, () -> this.sessionManager.getAppData().getCachedAccount());
		// Created last because it needs the bridge.
		this.pushController = new PushController(this.bridge);
	}

	@NonNull
	public Context getContext() {
		return this.context;
	}

	public AppSettings getAppSettings() {
		return this.appSettings;
	}

	public AccountController getAccountController() {
		return this.accountController;
	}

	public UserService getUserService() {
		return this.userService;
	}

	public NotificationController getNotificationController() {
		return this.notificationController;
	}

	public PushController getPushController() {
		return this.pushController;
	}

	public MediaStore getMediaStore() {
		return this.mediaStore;
	}

	public PermissionController getPermissionController() {
		return this.permissionController;
	}

	public SessionManager getSessionManager() {
		return this.sessionManager;
	}

	public SLMAPIBridge getBridge() {
		return this.bridge;
	}

	/**
	 * The session of a sign-in whose user could not be loaded yet (e.g. unverified), or null.
	 */
	@Nullable
	public Long getPendingSessionId() {
		return this.pendingSessionId;
	}

	public void setPendingSessionId(@Nullable Long pendingSessionId) {
		this.pendingSessionId = pendingSessionId;
	}

	/**
	 * Legacy payloads carry a message to show.
	 */
	public boolean canHandleLegacyNotification(@NonNull Bundle extras) {
		// Only the message is required, because the handler falls back to the app name when the
		// title is missing.
		return extras.getString("message") != null;
	}

	/**
	 * Forgets the signed-in user: account, current user, cached account, groups and the stored
	 * schedule rows (cleared off the main thread).
	 */
	public void clearUserData() {
		this.accountController.setAccount(null);
		this.userService.setCurrentUser(null);
		this.sessionManager.getAppData().setCachedAccount(null, null);
		this.sessionManager.getGroupsCache().clear();
		this.pendingSessionId = null;
		// The clearing is fire-and-forget: this method returns before the tables are empty, so a
		// read made right after it may still see old schedule rows.
		final ScheduleDB scheduleDB = ScheduleDB.getInstance(this.context);
		new Thread(scheduleDB::clearAllTables, "clear-schedule-db").start();
	}
}
