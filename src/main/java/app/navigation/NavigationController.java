package app.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AccountController;
import com.jalladex.controller.service.AppSettings;
import com.jalladex.controller.service.LegacyNotificationHandler;
import com.jalladex.controller.service.NotificationController;
import com.jalladex.controller.service.PushController;
import com.jalladex.controller.service.UserService;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.view.EditorHostView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.AppPage;
import com.jalladex.view.page.EditorPage;
import com.jalladex.view.page.attendance.RatingPrompts;
import com.jalladex.view.page.community.wall.comments.CommentsPage;
import com.jalladex.view.page.community.wall.comments.CommentsPageParams;
import com.jalladex.view.page.community.wall.comments.ThreadPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import access.PermissionController;
import alerts.AlertPage;
import analytics.AnalyticsContextKey;
import analytics.AnalyticsEventKey;
import announcements.AnnouncementPage;
import appinfo.AppInfo;
import calendars.CalendarPage;
import campus.CampusServicesPage;
import channels.ChannelPage;
import clubs.ClubPage;
import concurrency.TaskExecutor;
import content.ContentPage;
import home.GuestHomePage;
import home.HomePage;
import inbox.InboxPage;
import links.LinkPages;
import login.LoginPrompt;
import media.MediaStore;
import notifications.NotificationData;
import permissions.PermissionManager;
import permissions.PrivacyPromptManager;
import posts.PostPages;
import session.AppData;
import session.InternalSessionManager;
import session.SessionManager;
import tracking.AnalyticsContext;
import tracking.AnalyticsEvent;
import tracking.AnalyticsRecord;
import ui.ImageUtils;
import ui.TextViewUtils;
import users.UserPage;
import util.Callback;
import util.SimpleCallback;
import util.Utils;
import wall.WallPage;

/**
 * Main navigation controller
 */
public class NavigationController {

	//The executor
	private final TaskExecutor executor;

	//The main activity
	@NonNull
	final MainActivity activity;

	//The email address of the user, last or currently logged in
	// (may be empty if last saved email is null and there is no current session)
	String userEmail;

	//The server api
	final ServerApiController serverApi;

	//The sub controllers
	final SessionController sessionController;
	private final SettingsController settings;
	private final EventController eventController;
	private final MenuController menuController;
	private final ReviewController reviewController;
	@NonNull
	private final RatingController ratingController;
	private final ContextController contextController;
	private final TrackerController trackerController;
	private final TaskController taskController;
	@NonNull
	private final LifecycleController lifecycleController;

	@NonNull
	private final EditorHostView pageManager;

	/**
	 * Builds every sub controller in a fixed order. All of them share the one session manager
	 * taken from the activity services, so the services must exist before this constructor runs.
	 */
	public NavigationController(@NonNull MainActivity activity) {
		this.executor = new TaskExecutor("REController-tasks-executor");

		this.activity = activity;

		//Create all the sub controllers objects
		InternalSessionManager sessionManager = this.getInternalSessionManager();
		// The server api is created first because other sub controllers may reach it through this
		// controller while they are being built.
		this.serverApi = new ServerApiController(this, sessionManager);
		this.settings = new SettingsController(this, sessionManager);
		this.sessionController = new SessionController(this, sessionManager);
		this.contextController = new ContextController(this, sessionManager);
		this.reviewController = new ReviewController(this, sessionManager);
		this.ratingController = new RatingController(this, sessionManager);
		this.menuController = new MenuController(this, sessionManager);
		this.eventController = new EventController(this, sessionManager);
		this.taskController = new TaskController(this, sessionManager);

		// loads the last email entered
		SharedPreferences prefs = activity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE);
		// Falls back to an empty string when no email was ever saved, so userEmail is never null
		// straight after construction.
		this.userEmail = prefs.getString("userEmailAddress", "");

		//Set the services of the server api
		this.serverApi.setServices(activity.getServices());

		// The session controller is initialized only after the server api has its services;
		// reordering these two calls would start the session without services.
		this.sessionController.initialize();

		//Create the tracker
		this.trackerController = new TrackerController(this, sessionManager);

		//The page manager can be used after it is initialized
		this.pageManager = new EditorHostView(this);
		// The page manager is created after the session controller is ready and must be
		// initialized before any page is opened through it.
		this.pageManager.initialize();

		// First launch tasks run only once the page manager exists, since they may open pages.
		if(this.getAppSettings().isFirstLaunch()) {
			//First launch
			this.taskController.onFirstLaunch();
		}

		//Should be instantiated last since it use other sub controllers
		this.lifecycleController = new LifecycleController(this);
	}

	/**
	 * Returns the current analytics context of the controller associated with the context or null if not able to retrieve the controller
	 * @param context
	 * @return
	 */
	@Nullable
	private static AnalyticsContextKey currentContextOf(Context context) {
		// Yields null when the context does not lead back to a MainActivity; callers must handle
		// that case.
		NavigationController controller = NavigationController.fromContext(context);
		if(controller == null) {
			return null;
		}
		else {
			return controller.getCurrentContext();
		}
	}

	/**
	 * Builds and shows a photo selection dialog with the given configuration
	 *
	 * @param photoId
	 * @param withOptions
	 * @param onDeletePhoto
	 */
	public void showPhotoDialogWithDelete(int photoId, boolean withOptions, @Nullable Runnable onDeletePhoto) {
		// Uses the centered dialog style; buildPhotoDialog adds the options and shows the dialog.
		TextViewUtils.MultiChoiceDialogBuilder pictureViewBuilder = new TextViewUtils.MultiChoiceDialogBuilder(this.activity, TextViewUtils.MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		this.buildPhotoDialog(pictureViewBuilder, photoId, withOptions, onDeletePhoto);
	}

	/**
	 * Convenience method around {@link NavigationController#buildPhotoDialog(TextViewUtils.MultiChoiceDialogBuilder, int, boolean, Runnable)} without delete option
	 *
	 * @param pictureViewBuilder
	 * @param photoId
	 * @param withOptions
	 */
	public void buildPhotoDialogWithoutDelete(TextViewUtils.MultiChoiceDialogBuilder pictureViewBuilder, int photoId, boolean withOptions) {
		this.buildPhotoDialog(pictureViewBuilder, photoId, withOptions, null);
	}

	/**
	 * Builds and shows a photo selection dialog (camera, photo library and optionally delete)
	 *
	 * @param pictureViewBuilder
	 * @param photoId
	 * @param withOptions
	 * @param onDeletePhoto
	 */
	public void buildPhotoDialog(TextViewUtils.MultiChoiceDialogBuilder pictureViewBuilder, int photoId, boolean withOptions, @Nullable Runnable onDeletePhoto) {

		// The camera option is offered only on devices that report a camera; the library option
		// below is always offered.
		if(this.activity.hasCamera()) {
			pictureViewBuilder
			.addOption(AnalyticsEvent.DIALOG_SELECT_PICTURE_CAMERA).setId(1)
			.setText(com.oohlala.oitklamath.R.string.use_camera).setAction((new CameraPhotoTask(this,photoId,withOptions))
			);
		}

		pictureViewBuilder
		.addOption(AnalyticsEvent.DIALOG_SELECT_PICTURE_LIBRARY).setId(2)
		.setText(com.oohlala.oitklamath.R.string.photo_library)
		.setAction(new GalleryPhotoTask(this,photoId,withOptions));

		// The delete option appears only when a delete action is given, so every caller passing
		// null gets a dialog without delete.
		if(onDeletePhoto != null) {
			pictureViewBuilder
			.addOption(AnalyticsEvent.DIALOG_OPTION_DELETE).setId(3)
			.setText(com.oohlala.oitklamath.R.string.delete_image)
			.setStyle(TextViewUtils.OptionStyle.LIGHT_RED_ROUNDED)
			.setAction(onDeletePhoto);
		}

		TextViewUtils.showMultiChoiceDialog(pictureViewBuilder);
	}

	/**
	 * Returns true if the gallery privacy prompt has to be shown before picking a photo
	 * @return
	 */
	public final boolean shouldShowPrivacyPrompt() {
		// True when the media store is enabled and a privacy policy url is set. An empty url
		// counts as no policy.
		return !this.getMediaStore().isDisabled() && !Utils.isNullOrEmpty(this.getSessionManager().getAppData().getPrivacyPolicyUrl());
	}

	/**
	 * Convenience method around {@link NavigationController#showPhotoDialogWithDelete(int, boolean, Runnable)} with null onDeletePhoto runnable
	 *
	 * @param photoId
	 * @param withOptions
	 */
	public void showPhotoDialogWithOptions(int photoId, boolean withOptions) {
		this.showPhotoDialogWithDelete(photoId, withOptions, null);
	}

	/**
	 * Convenience method around {@link NavigationController#showPhotoDialogWithOptions} with withOptions false
	 *
	 * @param photoId
	 */
	public void showPhotoDialog(int photoId) {
		this.showPhotoDialogWithOptions(photoId, false);
	}

	/**
	 * Returns the notification controller
	 * @return
	 */
	public NotificationController getNotificationController() {
		return this.activity.getServices().getNotificationController();
	}

	/**
	 * Returns the rating controller
	 * @return
	 */
	@NonNull
	public RatingController getRatingController() {
		return this.ratingController;
	}


	/**
	 * Returns the menu controller
	 * @return
	 */
	public MenuController getMenuController() {
		return this.menuController;
	}


	/**
	 * Returns the context controller
	 * @return
	 */
	@NonNull
	public ContextController getContextController() {
		return this.contextController;
	}

	/**
	 * Returns the user email address (will return last entered email if no user is in session)
	 * @return
	 */
	public String getUserEmail() {
		return this.userEmail;
	}

	/**
	 * Saves the current email in the shared preferences
	 */
	void saveEmail() {
		//if serverApi not connected then don't bother saving the email
		// (userEmail has potentially an erroneous value)
		if (this.serverApi.getSession() == null) {
			return;
		}

		SharedPreferences.Editor sp = this.activity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE).edit();

		try {
			sp.putString("userEmailAddress", this.userEmail);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// commit writes synchronously, so the email is on disk before resetState carries on.
		sp.commit();
	}


	/**
	 * Returns the settings controller
	 * @return
	 */
	public SettingsController getSettings() {
		return this.settings;
	}


	/**
	 * Returns the media store controller
	 * @return
	 */
	public MediaStore getMediaStore() {
		return this.getActivity().getServices().getMediaStore();
	}

	/**
	 * Returns the server api controller
	 * @return
	 */
	public ServerApiController getServerApi() {
		return this.serverApi;
	}

	/**
	 * Returns the tracker controller
	 * @return
	 */
	public TrackerController getTracker() {
		return this.trackerController;
	}

	/**
	 * Returns the event controller
	 * @return
	 */
	public EventController getEventController() {
		return this.eventController;
	}

	/**
	 * Returns the task controller
	 * @return
	 */
	public TaskController getTaskController() {
		return this.taskController;
	}

	/**
	 * Returns the review controller
	 * @return
	 */
	@NonNull
	public ReviewController getReviewController() {
		return this.reviewController;
	}

	/**
	 * Returns the main activity
	 * @return
	 */
	@NonNull
	public MainActivity getActivity() {
		return this.activity;
	}

	/**
	 * Returns the page manager
	 * @return
	 */
	@NonNull
	public EditorHostView getPageManager() {
		return this.pageManager;
	}

	/**
	 * Returns the current session manager handling the logged in user account
	 * @return
	 */
	public SessionManager getSessionManager() {
		return this.activity.getServices().getSessionManager();
	}

	/**
	 * Returns the account controller
	 * @return
	 */
	public AccountController getAccountController() {
		return this.activity.getServices().getAccountController();
	}

	/**
	 * Returns the push notifications controller
	 * @return
	 */
	public PushController getPushController() {
		return this.getActivity().getServices().getPushController();
	}

	/**
	 * Returns the user service
	 * @return
	 */
	public UserService getUserService() {
		return this.getActivity().getServices().getUserService();
	}

	/**
	 * Returns the permission controller
	 * @return
	 */
	public PermissionController getPermissionController() {
		return this.getActivity().getServices().getPermissionController();
	}

	/**
	 * Returns the application settings
	 * @return
	 */
	public AppSettings getAppSettings(){
		return this.getActivity().getServices().getAppSettings();
	}

	/**
	 * Returns the session manager interface given to the sub controllers
	 * @return
	 */
	InternalSessionManager getInternalSessionManager() {
		return this.getSessionManager();
	}

	/**
	 * Returns the SharedPreference used to save application state
	 * @return
	 */
	public SharedPreferences getUiStatePreferences() {
		return this.activity.getSharedPreferences("UIState", Context.MODE_PRIVATE);
	}

	/**
	 * Asks the page manager to update the tab at position badge counter
	 * @param position
	 * @param badgeCount
	 */
	void updateBadge(int position, int badgeCount) {
		this.pageManager.getTabs().setBadgeCount(position, badgeCount);
	}

	/**
	 * Returns true if the page manager tabs are busy
	 */
	public boolean isPageStackBusy(){
		return this.pageManager.getTabs().isBusy();
	}

	/**
	 * Returns the schools of the client for the current mode (sandbox or production)
	 * @return
	 */
	@NonNull
	public List<SimpleSchool> getAvailableSchools() {
		// Always returns a fresh list, never null; it is empty when there is no client or no
		// school list for the current mode.
		List<SimpleSchool> schools = new ArrayList<>();
		Client client = this.getSessionManager().getAppData().getClient();
		if(client != null) {
			List<SimpleSchool> clientSchools;
			// Sandbox mode selects the sandbox schools and production mode the production schools;
			// the two lists are never merged.
			if(this.getAppSettings().isSandboxMode()) {
				clientSchools = client.getSandboxSchools();
			}
			else {
				clientSchools = client.getProdSchools();
			}
			if(clientSchools != null) {
				schools.addAll(clientSchools);
			}
		}
		return schools;
	}

	/**
	 * Resets the navigation controller.
	 *
	 * @param resetUserData
	 * @param disconnectFromServer
	 */
	public void resetState(boolean resetUserData, boolean disconnectFromServer) {
		// The order matters: the email is saved before the session controller resets, while a
		// session may still exist, and disconnecting comes last, after the server api has reset.
		this.ratingController.reset(resetUserData);
		this.lifecycleController.reset();
		this.settings.reset(resetUserData);
		this.menuController.reset(resetUserData);
		this.eventController.reset(resetUserData);
		// Tasks still queued in the background executor are dropped so they cannot run against
		// reset state.
		this.executor.clear();
		// When user data is kept, the email is saved while the session is still available.
		if(!resetUserData) {
			this.saveEmail();
		}
		this.trackerController.reset(resetUserData);
		this.sessionController.reset(resetUserData);
		if(resetUserData) {
			this.activity.getServices().clearUserData();
		}
		this.pageManager.reset();
		this.serverApi.reset(resetUserData);
		if(disconnectFromServer) {
			this.serverApi.disconnect();
		}

		// The privacy prompt choices for managed permissions are cleared so a later user is asked
		// again. saveEmail is called again here, but after the session reset it probably writes
		// nothing, because it returns early without a session.
		if(resetUserData) {
			// for Android 6+ permissions, ask users for permissions again at most once after logging out
			PrivacyPromptManager.clear(this.activity, "AppManagedPermissions");

			this.saveEmail();

			// The UI is refreshed only outside preview mode.
			if(!this.getAppSettings().isPreviewMode()) {
				TextViewUtils.refreshUi(this.activity);
			}

		}

	}

	/**
	 * Asks the page manager to go back with the given runnable and tracks it as a back/close action
	 *
	 * @param target the Runnable given to the page manager
	 *
	 */
	public void openPageWithCallback(@NonNull final Runnable target) {
		// The context is read before goBack, so the tracked back event is recorded against the
		// page being left rather than the page shown afterwards.
		AnalyticsContextKey analyticsContext = this.getCurrentContext();
		this.pageManager.goBack(target);
		NavigationController.trackNavigation(this.activity, analyticsContext, AnalyticsEvent.BACK_CLOSE_BUTTON, null);
	}

	/**
	 * Runs the given runnable in the controller's background executor
	 * @param r
	 */
	public void runInBackground(@NonNull Runnable r) {
		this.executor.execute(r);
	}

	/**
	 * Sends the link to verify the email to the given address
	 * 
	 * @param email
	 * @param callback
	 *            a callback called once the request is done
	 */
	private void sendVerificationEmail(final String email, @Nullable final Callback<Boolean> callback) {

		this.serverApi.sendVerificationEmail(email, new PutRequestCallBack<PlainTextResource>() {

			@Override
			public void requestResult(final PlainTextResource res, int errorCode, String errorMessage) {
				// The request callback may arrive off the main thread, so the dialog is shown on
				// the UI thread.
				NavigationController.this.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TextViewUtils.showDialog(
								res == null ? new TextViewUtils.DialogBuilder(NavigationController.this.activity)
								.setMessage(com.oohlala.oitklamath.R.string.verification_link_not_sent) : new TextViewUtils.DialogBuilder(NavigationController.this.activity)
								.setMessageText(NavigationController.this.activity.getString(com.oohlala.oitklamath.R.string.verification_link_sent, email))
								);
						// The callback always receives TRUE, even when the link was not sent;
						// failure is shown only through the dialog message.
						Callback.result(callback, Boolean.TRUE);
					}

				});
			}
		});
	}

	/**
	 * Return whether there is no account
	 * @return
	 */
	public boolean isGuest() {
		return this.activity.getServices().getAccountController().getAccount() == null;
	}

	public long getUserId() {
		User u = this.getUserService().getCurrentUser();
		// Returns 0 when no user is in session, so 0 means no user rather than a real id.
		return u == null ? 0 : u.id;
	}

	/**
	 * Returns the current analytics context
	 * @return
	 */
	public AnalyticsContextKey getCurrentContext() {
		return this.resolveContext(null);
	}

	/**
	 * Tracks a navigation event that was performed in the currently opened page
	 * @param event
	 * @param value for events with numeric value
	 */
	public static void trackDefault(@NonNull Context context, @NonNull AnalyticsEvent event, @Nullable Long value) {
		NavigationController.trackNavigation(context, null, event, value);
	}

	/**
	 *
	 * Tracks a navigation event that was performed in the currently opened page
	 * @param context the context used to find the controller
	 * @param analyticsContext the analytics context of the event, can be null
	 * @param event the action that was ran inside the page
	 * @param value for events with numeric value
	 */
	public static void trackNavigation(@NonNull Context context, @Nullable AnalyticsContextKey analyticsContext, @NonNull AnalyticsEvent event, @Nullable Long value) {
		NavigationController controller = NavigationController.fromContext(context);

		if(controller != null) {
			controller.trackEvent(context, analyticsContext, event, null, value);
		}
	}

	/**
	 * Tracks a navigation event that was performed in the currently opened page.
	 *
	 * @param activityContext
	 * @param analyticsContext the context that was used when initiating the event. If not specified, uses the current context of the controller associated with activityContext.
	 * @param event
	 * @param usedCurrentContext
	 * @param value
	 */
	public void trackEvent(Context activityContext, @Nullable AnalyticsContextKey analyticsContext, @NonNull AnalyticsEventKey event, @Nullable AnalyticsContextKey usedCurrentContext, @Nullable Long value) {
		// A missing analytics context falls back to the current context of the controller found
		// through activityContext, which may be a different instance than this one.
		if(analyticsContext == null) {
			analyticsContext = NavigationController.currentContextOf(activityContext);
		}
		if(usedCurrentContext == null) {
			usedCurrentContext = this.getCurrentContext();
		}

		// With no context to attach, the event is dropped and a stack trace is printed instead of
		// throwing.
		if(analyticsContext == null) {
			new RuntimeException("Analytics usedCurrentContext null !").printStackTrace();
		}
		else {
			this.activity.getServices().getPushController().trackAnalytics(new AnalyticsRecord(analyticsContext, event, usedCurrentContext, value));
		}
	}

	/**
	 * Returns the analytics context of the page containing the given view, or of the top page
	 * @param eventTarget the component triggering the event, can be null
	 * @return the analytics context, BACKGROUND if the app is not in foreground or there is no page
	 */
	public AnalyticsContext resolveContext(View eventTarget) {
		// While the activity is in the background every event resolves to BACKGROUND, whatever
		// view is passed.
		if(!this.activity.isInForeground()) {
			return AnalyticsContext.BACKGROUND;
		}

		MainViewPagesContainer pageContainer = this.pageManager.getPagesContainer();

		//Get context of the page where the targetEvent is directly in
		for(AppPage page : pageContainer.getTopVisiblePages()) {
			View pageView = page.getView();
			if(TextViewUtils.isViewInside(eventTarget, pageView)) {
				return page.getAnalyticsCurrentContext();
			}
		}

		//Get context of the top visible page
		AppPage topPage = pageContainer.getTopPage();
		if(topPage == null) {
			return AnalyticsContext.BACKGROUND;
		}
		else {
			return topPage.getAnalyticsCurrentContext();
		}
	}

	/**
	 * Returns the pending session id
	 * @return may return null
	 */
	@Nullable
	public Long getPendingSessionId() {
		return this.activity.getServices().getPendingSessionId();
	}


	/**
	 * Opens the page matching the clicked notification and tracks the click
	 */
	public void handleNotificationClick(@NonNull NotificationData notification, boolean wasAppInBackgroundWhenClicked, boolean fromSystemNotification) {
		this.getNotificationController().onNotificationClicked(notification);

		// Captured before any page opens; once navigation below runs, the current context would
		// already describe the new page.
		AnalyticsContextKey analyticsContext = wasAppInBackgroundWhenClicked ? AnalyticsContext.BACKGROUND : this.getCurrentContext();
		AnalyticsEvent triggerEvent = fromSystemNotification ? AnalyticsEvent.SYSTEM_NOTIFICATION_CLICK : AnalyticsEvent.USER_NOTIFICATION_CLICK;
		AppPage topPage = null;

		// Types -2, -22, -23 and -24 with an object id are mapped to a content type and handled
		// here, and the method returns early. Other types fall through to the chain below. For
		// example, type -24 maps to 3 and opens a user page instead of a content page.
		if(notification.objectId != null) {
			Integer contentType;
			if(notification.type == -2) {
				contentType = 0;
			}
			else if(notification.type == -22) {
				contentType = 13;
			}
			else if(notification.type == -23) {
				contentType = 12;
			}
			else if(notification.type == -24) {
				contentType = 3;
			}
			else {
				contentType = null;
			}

			if(contentType != null) {
				if(contentType == 3) {
					this.pageManager.openPage(new UserPage(this.pageManager, notification.objectId));
				}
				else {
					this.pageManager.openPage(new ContentPage(this.pageManager, notification.objectId, contentType));
				}

				// The destination page is looked up only when the app was in the foreground;
				// otherwise the tracked destination stays BACKGROUND.
				if(!wasAppInBackgroundWhenClicked) {
					topPage = this.pageManager.getPagesContainer().getTopPage();
				}
				this.trackEvent(this.activity, analyticsContext, triggerEvent,
						topPage == null ? AnalyticsContext.BACKGROUND : topPage.getAnalyticsCurrentContext(),
						(long)NotificationData.trackingValueOf(notification.getTrackingKey()));
				return;
			}
		}

		PostData postData = notification.postData;
		int type = notification.type;
		if(type == -1 && notification.contentId != null) {
			AppData appData = this.getSessionManager().getAppData();
			// When the feed is visible and a wall page is already open, the post is shown inside
			// that page; in every other case a separate post page is opened.
			if(!appData.isFeedDisabled() && !appData.isFeedHidden()) {
				WallPage wallPage = this.pageManager.findPage(WallPage.class);
				if(wallPage != null) {
					wallPage.showPost(notification.contentId);
				}
				else {
					PostPages.openPost(this.pageManager, notification.contentId, 1);
				}
			}
			else {
				PostPages.openPost(this.pageManager, notification.contentId, 1);
			}
		}
		else if(type == 5 || type == 7) {
			this.openGroupNotification(notification);
		}
		else if(type == 6 || type == 8) {
			this.openThreadFromNotification(notification);
		}
		else if(type == 101 || type == 102) {
			// Channel notifications open only for a signed in user with a parent id; otherwise the
			// click does nothing.
			if(this.getUserService().getCurrentUser() != null) {
				Long channelId = notification.parentId;
				if(channelId != null) {
					this.pageManager.openPage(new ChannelPage(this.pageManager, channelId.longValue()));
				}
			}
		}
		else if(type == 110 || type == 112) {
			Long notificationObjectId = notification.objectId;
			if(this.getUserService().getCurrentUser() != null && notificationObjectId != null) {
				// Without post data the thread comments page opens; with post data the thread's
				// channel opens and highlights the object.
				if(postData == null) {
					//Go to comments page of thread
					this.pageManager.openPage(new CommentsPage(this.pageManager, CommentsPageParams.forThread(notificationObjectId)));
				}
				else {
					//Go to channel of thread
					this.pageManager.openPage(new ChannelPage(this.pageManager, postData.channel_id, notificationObjectId));
				}
			}
		}
		else if(type == 111 || type == 114) {
			if(this.getUserService().getCurrentUser() != null) {
				// A reply with a known parent post opens that parent highlighting the reply. With
				// no parent, the object id is used as both post and highlighted comment.
				if(postData != null && postData.parent_post_id != null) {
					//Go to "view one comment" page
					this.pageManager.openPage(new CommentsPage(this.pageManager, CommentsPageParams.forReply(postData.parent_post_id, notification.objectId)));
				}
				else if(notification.objectId != null) {
					//Post is probably a comment - open view one page
					this.pageManager.openPage(new CommentsPage(this.pageManager, CommentsPageParams.forComment(notification.objectId, notification.objectId)));
				}
			}
		}
		else if(type == 201 || type == 211) {
			if(notification.contentId != null) {
				PostPages.openShared(this.pageManager, notification.contentId);
			}
		}
		else if(type == 401 || type == 0) {
			//Nothing to open
		}
		else if(type == 301) {
			AppPage startPage;
			if(this.getUserService().getCurrentUser() == null) {
				startPage = new GuestHomePage(this.pageManager);
			}
			else {
				startPage = new HomePage(this.pageManager);
			}
			this.pageManager.openPage(startPage);
		}
		else if(type == 402 || type == 403) {
			if(notification.objectId != null) {
				this.pageManager.openPage(new UserPage(this.pageManager, notification.objectId));
			}
		}
		else if(type == 601) {
			RatingPrompts.promptForForcedRatingIfNeeded(this.pageManager);
		}
		else if(type == 701) {
			this.pageManager.openPage(new InboxPage(this.pageManager));
		}
		else if(type == 901) {
			if(notification.objectId != null) {
				this.pageManager.openPage(new AnnouncementPage(this.pageManager, notification.objectId.longValue()));
			}
		}
		else if(type == 1101) {
			LinkPages.open(this.pageManager, notification.url);
		}
		else if(type != -5 && this.getUserService().getCurrentUser() != null) {
			this.pageManager.openPage(new HomePage(this.pageManager));
		}

		//Track the user click
		if(notification.type != -4 && notification.type != -5) {
			if(!wasAppInBackgroundWhenClicked) {
				topPage = this.pageManager.getPagesContainer().getTopPage();
			}
			this.trackEvent(this.activity, analyticsContext, triggerEvent,
					topPage == null ? AnalyticsContext.BACKGROUND : topPage.getAnalyticsCurrentContext(),
					(long)NotificationData.trackingValueOf(notification.getTrackingKey()));
		}
	}


	/**
	 * This method performs the navigation corresponding to the given notification
	 *
	 * @param notification
	 * @param wasAppInBackgroundWhenClicked
	 */
	private void handleAppNotification(@NonNull Bundle notification, boolean wasAppInBackgroundWhenClicked) {
		NotificationData data = new NotificationData(notification);
		//only handle the notification if the user is logged in or it is one of the global notifications
		if(this.getUserService().getAccountId() == 0L
				&& !NotificationData.GLOBAL_TYPES.contains(data.type)) {
			return;
		}
		this.handleNotificationClick(data, wasAppInBackgroundWhenClicked, true);

	}

	/**
	 * Handles old type of notifications
	 * @param extras
	 */
	private void handleLegacyNotification(@NonNull Bundle extras) {
		boolean toModeledApp;
		try {
			NotificationData n = new NotificationData(extras);
			// Any failure while parsing or processing counts as not handled by the modeled app, so
			// the legacy handler still gets a chance below.
			toModeledApp = this.getInternalSessionManager().processNotification(n);
		}
		catch(Throwable t) {
			t.printStackTrace();
			toModeledApp =  false;
		}

		// The legacy handler runs when the app is in the background or the session manager did not
		// take the notification.
		if(!this.activity.isInForeground() || !toModeledApp) {
			if(this.activity.getServices().canHandleLegacyNotification(extras)) {
				LegacyNotificationHandler.handle(this.activity.getServices(), extras);
			}
		}

	}

	/**
	 * Handles a clicked push notification
	 * @param type 0 for a legacy notification, 1 for an app notification
	 * @param extras
	 * @param wasAppInBackgroundWhenClicked
	 */
	public void handleNotification(int type, @NonNull Bundle extras, boolean wasAppInBackgroundWhenClicked) {
		// Types other than 0 and 1 are silently ignored. Each handler is wrapped so a bad
		// notification payload never crashes the caller.
		switch(type) {
		case 0:
			try {
				this.handleLegacyNotification(extras);
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
			break;
		case 1:
			try {
				this.handleAppNotification(extras, wasAppInBackgroundWhenClicked);
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Sends the verification link to userEmail
	 * @param callback a callback called once the request is done
	 */
	public void resendVerificationEmail(@Nullable Callback<Boolean> callback) {
		this.sendVerificationEmail(this.userEmail, callback);
	}

	/**
	 * Opens the campus services page if there are campus services
	 */
	public void showCampusServicesPage() {
		AppPage campusServicesPage = this.getCampusServicesPage();

		if(campusServicesPage != null) {
			this.pageManager.openPage(campusServicesPage);
		}
	}

	/**
	 * Returns a new campus services page, or null if there are no campus services
	 * @return
	 */
	@Nullable
	public AppPage getCampusServicesPage() {
		// A null or empty list yields null, so showCampusServicesPage opens nothing.
		List<CampusService> campusServices = this.getSessionManager().getAppData().getCampusServices();
		if(campusServices != null && !campusServices.isEmpty()) {
			return new CampusServicesPage(this.pageManager, campusServices);
		}
		return null;
	}


	/**
	 * Shows a message telling the user has restricted privileges
	 */
	public void showRestrictedMessage() {
		TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.activity)
				.setMessage(com.oohlala.oitklamath.R.string.error_action_not_allowed_user_has_restricted_privileges));
	}

	public void showTrialExpiredMessage() {
		this.showMessageId(com.oohlala.oitklamath.R.string.error_trial_expired);
	}

	/**
	 * Shows alert message telling the user must verify their account
	 */
	public void showUnverifiedMessage() {
		this.showMessageId(com.oohlala.oitklamath.R.string.alert_message_account_unverified);
	}

	private void showMessageId(int messageId) {
		this.pageManager.openPage(new AlertPage(this.pageManager, messageId));
	}

	/**
	 * Updates the badge of the given tab
	 * @param tabId
	 */
	void setTabBadge(int tabId) {
		this.pageManager.getTabs().setBadge(tabId);
	}


	/**
	 * Prompts a visitor to sign in
	 * @return true if the user is a visitor
	 */
	public boolean promptSignInIfVisitor() {
		// Returns true for every visitor, even when no prompt is shown because there is no pending
		// session or no school.
		if(this.getUserService().getCurrentUser() == null) {
			// user is a visitor
			Long pendingSessionId = this.getPendingSessionId();
			School currentSchool = this.getSessionManager().getAppData().getSchool();
			if(pendingSessionId != null && currentSchool != null) {
				if(this.getAppSettings().isVisitorSignInLocked()) {
					//Visitor sign in is locked for this school
					TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.activity)
							.setMessage(com.oohlala.oitklamath.R.string.visitor_sign_in_locked_message));
				}
				else {
					LoginPrompt.show(this.pageManager);
				}
			}
			return true;
		}
		return false;
	}


	/**
	 * Opens the given url with the matching app of the device
	 *
	 * @param url
	 */
	public void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.activity.startActivity(intent);

		}
		catch(Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 404 shows a short message, -1 shows nothing, and anything else, including null, shows the
	 * generic failure dialog. Callers pass -1 when the error has already been handled or there was
	 * no response.
	 */
	public void showApiError(@Nullable Integer ret) {
		if(ret != null) {
			if(ret == 404) {
				TextViewUtils.showMessage(this.getActivity(), com.oohlala.oitklamath.R.string.error_message_content_no_longer_available);
				return;
			}
			else if(ret == -1) {
				return;
			}
		}

		TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.getActivity())
				.setTitle(com.oohlala.oitklamath.R.string.generic_api_failure_title)
				.setMessage(com.oohlala.oitklamath.R.string.generic_api_failure_message));
	}

	public void setSandboxMode(boolean isSandboxMode) {
		AppSettings prefsController = this.getAppSettings();

		if(isSandboxMode) {
			Client client = this.getSessionManager().getAppData().getClient();
			// Turning sandbox mode on is refused, with no restart, unless the client has at least
			// one sandbox school.
			if(client == null) {
				return;
			}
			if(client.getFirstSandboxSchool() == null) {
				return;
			}
			prefsController.setSandboxClient(client);
		}
		else {
			prefsController.setSandboxClient(null);
		}

		// A cached visitor account is cleared because it belongs to the mode being left.
		if(this.getUserService().getCurrentUser() == null) {
			//Visitor
			this.getSessionManager().getAppData().setCachedAccount(null, null);
		}

		// The activity restarts so the app data reloads for the new mode.
		this.activity.restart();
	}

	/**
	 * Prepares a new e-mail message to be sent to the support email address of the current build
	 */
	static void composeSupportEmail(Activity activity) {
		String subject = NavigationController.getSupportEmailSubject(activity);
		String body = NavigationController.getSupportEmailBody(activity);
		NavigationController.sendSupportEmail(activity, AppInfo.getSupportEmail(activity), subject, body);
	}

	private void openGroupNotification(NotificationData notification) {
		// Without a parent id there is no group to open, and openGroupPage with null shows the 404
		// message.
		if(notification.parentId == null) {
			openGroupPage(null, notification.objectId);
		}
		else {
			// A cached group opens at once; otherwise it is fetched with a loading indicator.
			SocialGroup group = getSessionManager().getGroupsCache().getGroup(notification.parentId);
			if(group == null) {
				fetchGroupAsync(notification.parentId, notification.objectId);
			}
			else {
				openGroupPage(group, notification.objectId);
			}
		}
	}

	/**
	 * Try to fetch group from server to open notification
	 * @param groupId
	 * @param notificationObjectId (nullable: to highlight comment in thread)
	 */
	private void fetchGroupAsync(@NonNull final Long groupId, @Nullable final Long notificationObjectId) {
		runWithProgress(new ProgressRequest()
				.setMessageRes(com.oohlala.oitklamath.R.string.loading)
		        .setAction(new Runnable() {
			        @Override
			        public void run() {
				        fetchGroupAndOpen(groupId, notificationObjectId);
			        }
		        }));
	}


	/**
	 * Runs on the background executor and blocks on the request, so it must never be called on the
	 * UI thread.
	 */
	private void fetchGroupAndOpen(@NonNull Long groupId, @Nullable Long notificationObjectId) {
		GetRequestCallBack<SocialGroup> groupCallback = new GetRequestCallBack<>();
		SLMAPIWebServiceCaller.SLMAPIRequestResult<SocialGroup> res;

		this.serverApi.getSocialGroup(groupId, groupCallback);

		res = groupCallback.waitAndGetResult();

		// A null result means no response at all, and -1 suppresses the error dialog.
		if(res == null) {
			this.showApiError(-1);
			return;
		}

		SocialGroup group = res.resource;
		if(group != null) {
			openGroupPage(group, notificationObjectId);
		}
		else {
			this.showApiError(res.rawHttpResponse.responseCode);
		}
	}

	/**
	 * Tries to display group with page depending on group type
	 * @param group
	 * @param notificationObjectId (nullable: to highlight comment in group (or thread in group))
	 */
	private void openGroupPage(@Nullable SocialGroup group, @Nullable Long notificationObjectId) {
		if(group == null) {
			this.showApiError(404);
			return;
		}

		SocialGroup.SocialGroupType type = SocialGroup.SocialGroupType.getSocialGroupType(group);
		EditorPage groupPage;
		
		// Only club and calendar groups have pages; any other group type is ignored silently.
		if(type == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
			groupPage = new ClubPage(this.pageManager, group.related_obj_id, notificationObjectId);
		}
		else if(type == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
			groupPage = new CalendarPage(this.pageManager, group.related_obj_id, notificationObjectId);
		}
		else {
			return;
		}
		
		this.pageManager.openPage(groupPage);
	}

	private void openThreadFromNotification(NotificationData notification) {
		final Long threadId = notification.parentId;
		final Long notificationObjectId = notification.objectId;
		if(threadId == null) {
			return;
		}

		this.runWithProgress(new ProgressRequest()
				.setMessageRes(com.oohlala.oitklamath.R.string.loading)
		        .setAction(new Runnable() {
			        @Override
			        public void run() {
				        fetchThreadAndOpen(threadId, notificationObjectId);
			        }
		        }));
	}


	/**
	 * Blocks on the request; it runs through runWithProgress so the loading dialog covers the
	 * wait.
	 */
	private void fetchThreadAndOpen(long threadId, @Nullable Long commentId) {
		GetRequestCallBack<SocialGroupThread> callback = new GetRequestCallBack<>();
		SLMAPIWebServiceCaller.SLMAPIRequestResult<SocialGroupThread> res;

		this.serverApi.getThread(threadId, callback);

		res = callback.waitAndGetResult();

		// Stays -1, which shows no error, when there was no response at all.
		int error = -1;
		if(res != null) {
			SocialGroupThread thread = res.resource;

			if (thread != null) {
				this.openThreadComments(thread, commentId);
				return;
			}
			error = res.rawHttpResponse.responseCode;
		}
		
		this.showApiError(error);
	}

	/**
	 * Opens the thread comments if the group is known, otherwise asks to join the group
	 *
	 * @param thread
	 * @param commentId Nullable (to highlight comment in thread)
	 */
	private void openThreadComments(@NonNull final SocialGroupThread thread, @Nullable final Long commentId) {
		// The comments open only if the group is already cached; otherwise the user is asked to
		// join first.
		SocialGroup group = this.getSessionManager().getGroupsCache().getGroup(thread.group_id);
		if(group != null) {
			this.pageManager.openPage(new ThreadPage(this.pageManager, thread, commentId));
		}
		else {
			TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.activity)
					.setMessage(com.oohlala.oitklamath.R.string.social_group_join_needed_to_view_comment_confirmation_message)
					.setNegativeButton(com.oohlala.oitklamath.R.string.no)
					.setPositiveButton(com.oohlala.oitklamath.R.string.yes)
					.setPositiveAction(new Runnable() {

						@Override
						public void run() {
							//join group and show group with opened thread (and comment)
							NavigationController.this.confirmAndJoinThread(thread.group_id, thread, commentId);
						}
					}));
		}

	}

	/**
	 * Runs the action of the given request in background while showing a modal loading indicator
	 *
	 * @param request
	 *            a delay of 0 means the indicator is shown without delay
	 */
	public void runWithProgress(@NonNull final ProgressRequest request) {
		// The dialog must be posted from the UI thread, so callers on any thread may use this
		// method.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NavigationController.this.showProgressDialog(request);
			}
		});
	}


	/**
	 * Joins the group of the thread and opens the thread with a loading indicator
	 *
	 * @param groupId
	 * @param thread
	 * @param commentId
	 */
	private void confirmAndJoinThread(long groupId, @NonNull SocialGroupThread thread, @Nullable Long commentId) {
		this.runWithProgress(new ProgressRequest()
				.setMessageRes(com.oohlala.oitklamath.R.string.loading)
				.setAction(()->joinAndOpenThread(groupId, thread, commentId)));
	}

	/**
	 * join group and show group with opened thread (and comment)
	 *
	 * @param groupId
	 * @param thread
	 * @param commentId
	 */
	private void joinAndOpenThread(long groupId, @NonNull SocialGroupThread thread, @Nullable Long commentId) {
		// Holding the lock before the request starts keeps a very fast callback from calling
		// notifyAll before this thread waits. The callback can take the lock only once waitOn
		// releases it.
		final Object lock = new Object();
		synchronized(lock) {
			this.serverApi.setGroupMembership(groupId, true, new SimpleCallback<Boolean>() {
				@Override
				public void result(@Nullable Boolean joined) {
					synchronized(lock) {
						lock.notifyAll();
					}
					// The waiter is woken before the page opens; a failed join opens nothing and
					// shows no message.
					if(Boolean.TRUE.equals(joined)) {
						NavigationController.this.pageManager.openPage(new ThreadPage(NavigationController.this.pageManager, thread, commentId));
					}
				}
			});
			Utils.waitOn(lock);
		}
	}

	/**
	 * Returns the market url of the application with the given package name
	 * @param packageName
	 * @return
	 */
	private static String marketUrl(String packageName) {
		return "market://details?id=" + packageName;
	}

	/**
	 * If available opens the message in the default email app
	 * @param activity originating activity
	 * @param emailAddress
	 * @param subjectArg
	 * @param bodyArg
	 */
	private static void sendSupportEmail(Activity activity, String emailAddress, String subjectArg, String bodyArg) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
			if(subjectArg != null) {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectArg);
			}
			// Null or empty bodies become an empty text extra.
			if(Utils.isNullOrEmpty(bodyArg)) {
				sendIntent.putExtra(Intent.EXTRA_TEXT, "");
			}
			else {
				sendIntent.putExtra(Intent.EXTRA_TEXT, bodyArg);
			}
			activity.startActivity(sendIntent);

		}
		catch(Throwable t) {
			TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(activity)
					.setMessage(com.oohlala.oitklamath.R.string.could_not_find_and_start_email_app));
			t.printStackTrace();
		}
	}

	/**
	 * Returns the subject of a new e-mail to the support email address
	 * @param activity
	 * @return the e-mail subject
	 */
	@NonNull
	private static String getSupportEmailSubject(@NonNull Activity activity) {
		String clientName;
		NavigationController controller = fromContext(activity);
		if(controller == null) {
			// "???" stands for any field that cannot be resolved, so the template always gets
			// every argument.
			clientName = "???";
		}
		else {
			School school = controller.getSessionManager().getAppData().getSchool();
			if(school == null) {
				clientName = "???";
			}
			else {
				clientName = school.name;
			}
		}
		return activity.getString(com.oohlala.oitklamath.R.string.support_email_template_title, clientName);
	}

	/**
	 * Returns the body of a new e-mail to the support email address
	 * @param activity
	 * @return the e-mail body
	 */
	@NonNull
	private static String getSupportEmailBody(@NonNull Activity activity) {
		String clientName;
		String organizationName;
		String accountEmail;
		String accountUsername;

		NavigationController controller = fromContext(activity);
		if(controller == null) {
			clientName = "???";
			organizationName = "???";

			accountEmail = "???";
			accountUsername = "???";
		}
		else {
			Client client = controller.getSessionManager().getAppData().getClient();
			if(client == null) {
				clientName = "???";
			}
			else {
				clientName = client.getRawName() + " (" + client.id + ")";
			}
			
			School school = controller.getSessionManager().getAppData().getSchool();
			if(school == null) {
				organizationName = "???";
			}
			else {
				organizationName = school.name + " (" + school.id + ")";
			}

			UserService userService = controller.getUserService();

			User acc = userService.getCurrentUser();
			if(acc == null) {
				accountEmail = "???";
				accountUsername = "???";
			}
			else {
				accountEmail = acc.email;
				accountUsername = acc.username;
			}
		}

		String appVer = AppInfo.getAppVersion(activity);
		String deviceType = Build.MANUFACTURER + " - " + Build.MODEL;
		String osName = "Android";
		String osVer = Build.VERSION.RELEASE;
		String feedUrl = AppInfo.getFeedUrl(activity);

		// The argument order must match the placeholders of the support email body template.
		return activity.getString(com.oohlala.oitklamath.R.string.support_email_template_body,
				clientName, organizationName, appVer, deviceType, osName, osVer, feedUrl, accountEmail, accountUsername);
	}


	/**
	 * Starts the given url, any error is given to the callback
	 * @param url
	 * @param errorCallback
	 */
	private static void startExternalUrl(@NonNull Activity activity, @NonNull String url, @Nullable Callback<Throwable> errorCallback) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
		catch(Throwable t) {
			// Errors are reported only through the callback; with a null callback they are
			// dropped.
			Callback.result(errorCallback, t);
		}
	}

	/**
	 * Opens the given URL with the matching app of the device
	 * @param url
	 */
	public void openLink(@NonNull String url) {
		this.openLinkWithCallback(url, null);
	}

	/**
	 * Opens the given URL with the matching app of the device and handles any error with the given callback
	 * @param url
	 * @param errorCallback
	 */
	public void openLinkWithCallback(@NonNull String url, @Nullable Callback<Throwable> errorCallback) {
		startExternalUrl(this.getActivity(), url, errorCallback);
	}

	/**
	 * Tries to open the given web url in the default web browser
	 *
	 * @param url
	 */
	public void openWebUrl(String url) {
		try {
			// Urls with no scheme are assumed to be web urls and get the http prefix.
			if(!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.activity.startActivity(intent);
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the given text with another app
	 * @param text
	 */
	void shareText(String text) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			this.activity.startActivity(intent);
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the given phone number once the phone permission is granted
	 * @param phone
	 */
	public void callPhone(final String phone) {
		boolean allowSeeRequestRationale = true;
		// The call starts only after the phone permission is granted; the rationale may be shown.
		this.activity.getPermissionManager().request(PermissionManager.Permission.PHONE_PERMISSION, allowSeeRequestRationale, false, new Runnable() {
			@Override
			public void run() {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phone));
				NavigationController.this.activity.startActivity(callIntent);
			}
		});
	}

	/**
	 * Asks for confirmation and opens the device's maps app to bring the directions to given coordinates
	 * @param latitude
	 * @param longitude
	 */
	public void openDirections(final double latitude, final double longitude){
		final Runnable onDialogOkRunnable = new Runnable() {
			@Override
			public void run() {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+latitude+","+longitude+"&location=test"));
					NavigationController.this.activity.startActivity(intent);
				}
				catch(Throwable t){
					t.printStackTrace();
					TextViewUtils.showMessage(NavigationController.this.activity, com.oohlala.oitklamath.R.string.could_not_start_directions);
				}
			}
		};

		TextViewUtils.showDialog(new TextViewUtils.DialogBuilder(this.activity)
				.setMessage(com.oohlala.oitklamath.R.string.start_external_directions_confirmation_message)
				.setPositiveButton(com.oohlala.oitklamath.R.string.ok)
				.setNegativeButton(com.oohlala.oitklamath.R.string.cancel)
				.setPositiveAction(onDialogOkRunnable)
				);
	}

	/**
	 * Tries to open the app store page of the application
	 */
	public void openAppStore(){
		String packageName = this.getActivity().getPackageName();

		try{
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl(packageName))));
		}
		catch(ActivityNotFoundException ex){
			//no market app, use the web page instead
			String url = "http://play.google.com/store/apps/details?id=" + packageName;
			try{
				openLink(url);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}

	/**
	 * Asks to send an e-mail
	 * @param emailAddress
	 */
	public void sendEmail(String emailAddress) {
		sendSupportEmail(this.activity, emailAddress, null, null);
	}

	/**
	 * A UI progress request to use with {@link NavigationController#runWithProgress(ProgressRequest)}
	 */
	public static final class ProgressRequest {

		/**
		 * -1 means no resource is given, and the dialog then shows an empty string.
		 */
		int titleRes = -1;
		int messageRes = -1;

		/**
		 * 0 shows the indicator at once; a positive delay skips it for actions that finish sooner.
		 */
		long delayMillis = 0;

		@Nullable
		Runnable action;


		public ProgressRequest setDelayMillis(long delayMillis) {
			this.delayMillis = delayMillis;
			return this;
		}

		public ProgressRequest setMessageRes(int messageRes) {
			this.messageRes = messageRes;
			return this;
		}

		public ProgressRequest setAction(@Nullable Runnable action) {
			this.action = action;
			return this;
		}

		public ProgressRequest setTitleRes(int titleRes) {
			this.titleRes = titleRes;
			return this;
		}
	}


	/**
	 * Display modal loading indicator
	 *
	 * @param request
	 */
	private void showProgressDialog(@NonNull final ProgressRequest request) {
		// A request without an action shows nothing and runs nothing.
		if(request.action == null) {
			return;
		}

		final String title = request.titleRes == -1 ? "" : this.activity.getString(request.titleRes);
		final String message = request.messageRes == -1 ? "" : this.activity.getString(request.messageRes);

		//holds TRUE while the dialog may be shown, the dialog once shown, FALSE once the action is done
		final Object[] dialog = {
				Boolean.TRUE
		};

		//Show the dialog after the delay if the action is not done yet
		this.pageManager.getPagesContainer().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only UI thread code touches dialog[0]: the delayed post and the finishing
				// runnable both run there. The dialog is shown only if the action has not finished
				// yet.
				if(Boolean.TRUE.equals(dialog[0])) {
					// Not cancelable, so the user cannot dismiss it while the action runs.
					dialog[0] = ProgressDialog.show(NavigationController.this.activity, title, message, true, false);
				}
			}
		}, request.delayMillis);

		this.runInBackground(new Runnable() {
			@Override
			public void run() {

				try {
					// Exceptions are logged so the finally block always hides or cancels the
					// dialog.
					request.action.run();
				}
				catch(Throwable t) {
					t.printStackTrace();
				}
				finally {
					//preventing to show the dialog in case it was requested but not yet shown
					NavigationController.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(dialog[0] instanceof ProgressDialog) {
								((ProgressDialog)dialog[0]).dismiss();
							}
							else {
								// Marks the action as done so a delayed post that has not fired
								// yet shows nothing.
								dialog[0] = Boolean.FALSE;
							}
						}
					});

				}
			}
		});

	}


	/**
	 * Returns the NavigationController associated with the context
	 * @param context to use
	 * @return
	 */
	@Nullable
	public static NavigationController fromContext(@Nullable Context context) {
		if(context != null) {
			if(context instanceof MainActivity) {
				return ((MainActivity)context).getNavigationController();
			}
			else if(context instanceof ContextWrapper) {
				ContextWrapper contextWrapper = (ContextWrapper)context;
				Context realBaseContext = contextWrapper.getBaseContext();
				if(realBaseContext instanceof MainActivity) {
					return ((MainActivity)realBaseContext).getNavigationController();
				}
			}
		}
		new RuntimeException("Analytics controller null !").printStackTrace();

		return null;
	}

	// ##########################
	// Functions to help page building
	// ##########################

	/**
	 * Returns a non-null image wrapper for the given integration data
	 *
	 * @return a non-null image wrapper for the given integration data, with the default image resource
	 */
	@NonNull
	public static ImageUtils.ImageSource imageForIntegration(@NonNull IntegrationData data) {
		return NavigationController.imageForIntegrationSized(data, null);
	}

	/**
	 *
	 * Returns a non-null image wrapper for the given integration data
	 *
	 * @param defaultImgRes a default image resource, can be null
	 *
	 * @return a non-null image wrapper for the given integration data, with a supplied default image resource
	 */
	@NonNull
	public static ImageUtils.ImageSource imageForIntegrationSized(@NonNull IntegrationData data, @DrawableRes @Nullable Integer defaultImgRes) {
		return imageOrDefault(data.img_url, defaultImgRes);
	}

	/**
	 *
	 * Returns a non-null image wrapper for the given extra data
	 *
	 * @param defaultImgRes a default image resource can be null
	 *
	 * @return a non-null image wrapper for the given extra data, with the default image resource
	 */
	@NonNull
	public static ImageUtils.ImageSource imageForExtraData(@NonNull IntegrationExtraData data, @DrawableRes @Nullable Integer defaultImgRes) {
		return imageOrDefault(data.img_url, defaultImgRes);
	}

	/**
	 *
	 * Returns a non-null image wrapper from the given image URL string
	 *
	 * @param defaultImgRes a default image resource, can be null
	 *
	 * @return a non-null image wrapper from the given image URL string. If the url string is null or empty, the default image is returned
	 */
	@NonNull
	private static ImageUtils.ImageSource imageOrDefault(@Nullable String imgUrl, @DrawableRes @Nullable Integer defaultImgRes) {
		if(Utils.isNullOrEmpty(imgUrl)) {
			// A null or empty url falls back to the given resource, or to the default thumbnail
			// when that resource is null.
			return new ImageUtils.ImageSource(defaultImgRes == null ? com.oohlala.oitklamath.R.drawable.ready_default_thumbnail : defaultImgRes);
		}
		return new ImageUtils.ImageSource(imgUrl);
	}

	/**
	 * Returns True if there is some campus services
	 *
	 * @param ctrl
	 *
	 * @return
	 */
	public static boolean hasCampusServices(@NonNull NavigationController ctrl) {
		List<CampusService> campusServices = ctrl.getSessionManager().getAppData().getCampusServices();
		return campusServices != null && !campusServices.isEmpty();
	}

	/**
	 * Returns true if the current session setup was completed
	 *
	 * @param ctrl
	 *
	 * @return
	 */
	public static boolean isSetupComplete(@NonNull NavigationController ctrl) {
		return ctrl.getSessionManager().getAppData().isSetupComplete();
	}

	/**
	 * Opens the given URL with the matching app of the device
	 *
	 * @param activity
	 * @param url
	 */
	public static void openExternalUrl(@NonNull Activity activity, @NonNull String url) {
		startExternalUrl(activity, url, null);
	}

	/**
	 * Returns a FileProvider uri to access the private Android storage with
	 * the given file
	 *
	 * @param applicationContext
	 *
	 * @param file
	 *
	 * @return
	 */
	public static Uri getFileUri(@NonNull Context applicationContext, @NonNull File file) {
		// From Android N a content uri from the fileprovider authority is needed to share files;
		// older versions use a plain file uri.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(applicationContext, AppInfo.getApplicationId(applicationContext) + ".fileprovider", file);
		}
		else {
			return Uri.fromFile(file);
		}
	}
}
