package bradevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import app.navigation.NavigationController;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import home.HomePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStubServer;
import utils.CommonUtils;

/**
 * The channel post editor's jobs against the API server stand-in; its fixture serves GroupThreadEditorTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPostEditorTest {

	static ApiStubServer stub;
	static NavigationController controller;

	/** Port 18080 is fixed: waits a while for another run on this machine to free it. */
	@BeforeClass
	public static void startStub() {
		for (int i = 0; stub == null; i++) {
			try {
				stub = ApiStubServer.start();
			} catch (UncheckedIOException e) {
				if (i == 1200) {
					throw e;
				}
				CommonUtils.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
		stub = null;
	}

	/** Starts the app and signs in the verified seed user. */
	@Before
	public void signIn() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().get().getNavigationController();
		controller.getServerApi().signIn("verified@student.test", "verified-pass", null);
		assertTrue(await(() -> controller.getUserService().getCurrentUser() != null
				&& controller.getSessionManager().getGroupsCache().getGroup(200) != null && top() instanceof HomePage));
	}

	static AppPage top() {
		return controller.getPageManager().getPagesContainer().getTopPage();
	}

	static boolean await(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			CommonUtils.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** Opens the editor, types the text, presses save; true when the editor then closes. */
	static boolean save(BaseEditorFragment editor, String text) {
		controller.getPageManager().openPage(editor);
		EditText message = editor.getView().findViewById(R.id.editor_message);
		message.setText(text);
		editor.getView().findViewById(R.id.editor_save).performClick();
		return await(() -> top() != editor);
	}

	/** The stored item of the collection whose rich text under key has the text, or whose id is it. */
	static JSONObject find(String collection, String key, Object textOrId) {
		JSONArray items = stub.state().getJSONArray(collection);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (textOrId.equals(item.getLong("id")) || textOrId.equals(item.getJSONObject(key).optString("text"))) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject edit(Class<?> type, String collection, long id, String text) {
		JSONObject stored = find(collection, "message_json", id);
		Object post = ResourceFactory.createResourceFromJSON(type, stored);
		assertTrue(save(post instanceof ChannelPost ? new ChannelPostEditor(controller.getPageManager(), (ChannelPost) post)
				: new ChannelPostEditor(controller.getPageManager(), (ChannelComment) post), text));
		return find(collection, "message_json", id).getJSONObject("message_json");
	}

	@Test
	public void createsPost() {
		assertTrue(save(new ChannelPostEditor(controller.getPageManager(), 500), "Open day on Saturday"));
		assertEquals(500, find("channel_posts", "message_json", "Open day on Saturday").getLong("channel_id"));
	}

	@Test
	public void editsStoredRichTextByPatchKeepingCards() {
		JSONObject json = edit(ChannelPost.class, "channel_posts", 600, "Career fair moved to Monday");
		assertEquals("Career fair moved to Monday", json.getString("text"));
		assertEquals("img-2", json.getJSONArray("images").getJSONObject(0).getString("id"));
		assertEquals("Career Fair", json.getJSONArray("cards").getJSONObject(0).getString("title"));
	}

	@Test
	public void editsInterpolatedRichTextAsPlainText() {
		assertEquals("Welcome back!", edit(ChannelPost.class, "channel_posts", 601, "Welcome back!").getString("text"));
	}

	@Test
	public void editsComment() {
		assertEquals("See you at noon", edit(ChannelComment.class, "channel_comments", 700, "See you at noon").getString("text"));
	}

	@Test
	public void refusesEmptyMessage() {
		int posts = stub.state().getJSONArray("channel_posts").length();
		ChannelPostEditor editor = new ChannelPostEditor(controller.getPageManager(), 500);
		save(editor, " ");
		assertEquals(controller.getActivity().getString(R.string.editor_empty_message), ShadowToast.getTextOfLatestToast());
		assertSame(editor, top());
		assertEquals(posts, stub.state().getJSONArray("channel_posts").length());
	}

	@Test
	public void cutsMessageAt750() {
		assertTrue(save(new ChannelPostEditor(controller.getPageManager(), 500), "x".repeat(800)));
		assertEquals(500, find("channel_posts", "message_json", "x".repeat(750)).getLong("channel_id"));
	}
}
