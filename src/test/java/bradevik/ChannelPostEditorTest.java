/*
 * Creates and edits channel posts and comments with ChannelPostEditor, then reads the stored
 * records back from the server state. The inherited fixture signs in before each test, and its
 * save opens the editor, types, presses save and waits for the editor to close. The id constructor
 * creates a post in that channel, and the ChannelPost or ChannelComment constructors edit an
 * existing one.
 */
package bradevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.oohlala.oitklamath.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel post editor against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPostEditorTest extends EditorTestFixture {

	/**
	 * Builds the resource from the stored record, picks the constructor for its type and saves the
	 * new text. It then looks the record up again, since the save replaces it in the state.
	 */
	private JSONObject edit(Class<?> type, String collection, long id, String text) {
		JSONObject stored = find(collection, "message_json", id);
		Object post = ResourceFactory.createResourceFromJSON(type, stored);
		save(post instanceof ChannelPost ? new ChannelPostEditor(controller.getPageManager(), (ChannelPost) post)
				: new ChannelPostEditor(controller.getPageManager(), (ChannelComment) post), text);
		return find(collection, "message_json", id).getJSONObject("message_json");
	}

	@Test
	public void createsPost() {
		save(new ChannelPostEditor(controller.getPageManager(), 500), "Open day on Saturday");
		assertEquals(500, find("channel_posts", "message_json", "Open day on Saturday").getLong("channel_id"));
	}

	@Test
	public void editsStoredRichTextByPatchKeepingCards() {
		// Post 600 is stored with images and cards, and changing only the text must leave both as
		// they were.
		JSONObject json = edit(ChannelPost.class, "channel_posts", 600, "Career fair moved to Monday");
		assertEquals("Career fair moved to Monday", json.getString("text"));
		assertEquals("img-2", json.getJSONArray("images").getJSONObject(0).getString("id"));
		assertEquals("Career Fair", json.getJSONArray("cards").getJSONObject(0).getString("title"));
	}

	@Test
	public void editsInterpolatedRichTextAsPlainText() {
		// Post 601's stored rich text is replaced by the new plain text.
		assertEquals("Welcome back!", edit(ChannelPost.class, "channel_posts", 601, "Welcome back!").getString("text"));
	}

	@Test
	public void editsComment() {
		assertEquals("See you at noon", edit(ChannelComment.class, "channel_comments", 700, "See you at noon").getString("text"));
	}

	@Test
	public void refusesEmptyMessage() {
		// Opens the editor by hand instead of through save, because save waits for the editor to
		// close and an empty message keeps it open. The test expects a toast, the editor still on
		// top and the post count unchanged.
		int posts = stub.state().getJSONArray("channel_posts").length();
		ChannelPostEditor editor = new ChannelPostEditor(controller.getPageManager(), 500);
		controller.getPageManager().openPage(editor);
		shadowOf(Looper.getMainLooper()).idle();
		editor.getView().findViewById(R.id.editor_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(controller.getActivity().getString(R.string.editor_empty_message), ShadowToast.getTextOfLatestToast());
		assertSame(editor, top());
		assertEquals(posts, stub.state().getJSONArray("channel_posts").length());
	}

	@Test
	public void cutsMessageAt750() {
		// An 800-character message is stored as its first 750 characters, found by exact text
		// match.
		save(new ChannelPostEditor(controller.getPageManager(), 500), "x".repeat(800));
		assertEquals(500, find("channel_posts", "message_json", "x".repeat(750)).getLong("channel_id"));
	}
}
