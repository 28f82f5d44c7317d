/*
 * Drives MainActivity with notification-style Intents and checks which page ends up on top. The
 * click helper turns key/value pairs into string extras, hands the Intent to the running activity,
 * drains the main looper and returns top(). Each test calls it many times on the same activity, so
 * every assertion sees the page the latest Intent opened. Visitor cases run without signIn, and
 * the other tests call signIn first. Routes that load data or show a dialog are checked with
 * waitFor polling rather than one idle pass.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import announcements.AnnouncementPage;
import calendars.CalendarPage;
import channels.ChannelPage;
import clubs.ClubPage;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;
import com.jalladex.view.page.community.wall.comments.CommentsPage;
import com.jalladex.view.page.community.wall.comments.ThreadPage;

import content.ContentPage;
import home.GuestHomePage;
import home.HomePage;
import inbox.InboxPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import users.UserPage;

/**
 * Notification clicks reach MainActivity as Intents carrying the push payload; each type opens
 * its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRoutingTest extends AppTestFixture {

	/**
	 * Sends the payload ("key", "value", ...) to the running MainActivity and returns the top page.
	 */
	AppPage click(String... payload) {
		// Every extra is put as a String, numeric ids included, so the routing must parse them
		// itself. Pairs are read two at a time, so an odd-length payload makes payload[i + 1]
		// throw ArrayIndexOutOfBoundsException.
		Intent intent = new Intent(activity, MainActivity.class);
		for(int i = 0; i < payload.length; i += 2) {
			intent.putExtra(payload[i], payload[i + 1]);
		}
		launch.newIntent(intent);
		// Idling the main looper runs the navigation the Intent posted; without it top() could
		// still return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return top();
	}

	@Test
	public void visitorGetsOnlyGlobalTypes() {
		// Without a signed-in user, 701 and 402 land on InboxPage and 301 on GuestHomePage; 402
		// opens the inbox here even with an object_id, while after signIn the same type opens a
		// UserPage.
		assertTrue(click("type", "701") instanceof InboxPage);
		assertTrue(click("type", "402", "object_id", "5") instanceof InboxPage);
		assertTrue(click("type", "301") instanceof GuestHomePage);
	}

	@Test
	public void signedInTypesOpenTheirPages() {
		signIn();
		// The string object_id "7" must come back as the long userId 7.
		UserPage user = (UserPage)click("type", "-24", "object_id", "7");
		assertEquals(7L, user.userId);
		ContentPage content = (ContentPage)click("type", "-22", "object_id", "8");
		// Type -22 gives a ContentPage with contentType 13, while types -1 and 201 read their id
		// from content_id instead of object_id.
		assertEquals(13, content.contentType);
		assertTrue(click("type", "-1", "content_id", "9") instanceof ContentPage);
		// Type 101 takes its channel id from parent_id, not object_id.
		assertEquals(500L, ((ChannelPage)click("type", "101", "parent_id", "500")).channelId);
		// Type 110 without post_data opens a thread-mode CommentsPage; with a post_data channel_id
		// it opens that ChannelPage instead and highlights post 600.
		assertTrue(((CommentsPage)click("type", "110", "object_id", "600")).params.isThread);
		ChannelPage channel = (ChannelPage)click("type", "110", "object_id", "600", "post_data", "{\"channel_id\":500}");
		assertEquals(Long.valueOf(600), channel.highlightedPostId);
		// For type 111 the comments page shows parent_post_id from post_data (600), and without
		// post_data it falls back to the notification's own object_id (700).
		CommentsPage reply = (CommentsPage)click("type", "111", "object_id", "700", "post_data", "{\"channel_id\":500,\"parent_post_id\":600}");
		assertEquals(600L, reply.params.postId);
		assertEquals(700L, ((CommentsPage)click("type", "111", "object_id", "700")).params.postId);
		assertTrue(click("type", "201", "content_id", "9") instanceof ContentPage);
		assertTrue(click("type", "301") instanceof HomePage);
		assertTrue(click("type", "402", "object_id", "1001") instanceof UserPage);
		assertEquals(3L, ((AnnouncementPage)click("type", "901", "object_id", "3")).announcementId);
		// Type 1101 opens no page; the url extra becomes the data of the next started activity.
		click("type", "1101", "url", "https://klamath-college.example/news");
		assertEquals("https://klamath-college.example/news", shadowOf(activity).getNextStartedActivity().getDataString());

		// Type 601 first shows a dialog, and only accepting it starts an activity whose data
		// points at the app's own package id.
		click("type", "601");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.oohlala.oitklamath", shadowOf(activity).getNextStartedActivity().getDataString());

		// The click is also recorded as an analytics record, which reaches the server state
		// asynchronously, so it is polled for rather than asserted once.
		waitFor(() -> stub.state().getJSONArray("analytics_records").toString().contains("SYSTEM_NOTIFICATION_CLICK"));
	}

	@Test
	public void startIntentIsHandledOnceTheSignedInUserIsLoaded() {
		signIn();
		// Here the payload is given at creation rather than through click, so routing must wait
		// until the signed-in user has loaded; waitFor polls the new activity's own page stack
		// until a UserPage appears.
		Intent intent = new Intent(activity, MainActivity.class).putExtra("type", "402").putExtra("object_id", "5");
		MainActivity started = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(() -> started.getNavigationController().getPageManager().getPagesContainer().getTopPage() instanceof UserPage);
	}

	@Test
	public void groupNotificationsOpenCachedGroupOrFetchIt() {
		signIn();
		// Type 5 with parent 200 opens club 300 with no waiting, while type 7 needs waitFor before
		// its CalendarPage appears, and its object_id 4 becomes highlightedObjectId.
		assertEquals(300L, ((ClubPage)click("type", "5", "parent_id", "200")).clubId);
		click("type", "7", "parent_id", "201", "object_id", "4");
		waitFor(() -> top() instanceof CalendarPage);
		assertEquals(Long.valueOf(4), ((CalendarPage)top()).highlightedObjectId);
	}

	@Test
	public void threadNotificationsOpenThreadOrAskToJoinItsGroup() {
		signIn();
		// Type 6 opens the ThreadPage named by parent_id (400) once it has loaded.
		click("type", "6", "parent_id", "400", "object_id", "2");
		waitFor(() -> top() instanceof ThreadPage);
		assertEquals(400L, ((ThreadPage)top()).thread.id);

		// With group 200 removed from the cache, type 8 for thread 400 shows the join
		// confirmation; accepting it puts group 200 back in the cache and then opens the
		// ThreadPage.
		controller.getSessionManager().getGroupsCache().removeGroup(200);
		click("type", "8", "parent_id", "400");
		String joinQuestion = activity.getString(R.string.social_group_join_needed_to_view_comment_confirmation_message);
		// String.valueOf turns the dialog's CharSequence message into a String so equals compares
		// text.
		waitFor(() -> joinQuestion.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> controller.getSessionManager().getGroupsCache().getGroup(200) != null && top() instanceof ThreadPage);
	}

	@Test
	public void legacyPayloadIsShownAsSystemNotification() {
		// Type 0 with title and message opens no page; it posts exactly one system notification
		// whose content text is the message.
		click("type", "0", "title", "Campus", "message", "Library closes early");
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(manager).size());
		assertEquals("Library closes early", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
	}
}
