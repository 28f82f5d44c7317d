/*
 * Creates and edits social group threads through GroupThreadEditor in the same way, with the rich
 * text under "message" and the group in group_id.
 */
package bradevik;

import static org.junit.Assert.assertEquals;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group thread editor against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupThreadEditorTest extends EditorTestFixture {

	@Test
	public void createsThread() {
		save(new GroupThreadEditor(controller.getPageManager(), 200), "Tournament on Sunday");
		assertEquals(200, find("social_group_threads", "message", "Tournament on Sunday").getLong("group_id"));
	}

	@Test
	public void editsThreadKeepingImages() {
		// Thread 400 is built from its stored record, and saving new text must keep its existing
		// images.
		SocialGroupThread thread = ResourceFactory.createResourceFromJSON(SocialGroupThread.class, find("social_group_threads", "message", 400L));
		save(new GroupThreadEditor(controller.getPageManager(), thread), "Welcome, new players!");
		JSONObject message = find("social_group_threads", "message", 400L).getJSONObject("message");
		assertEquals("Welcome, new players!", message.getString("text"));
		assertEquals("img-1", message.getJSONArray("images").getJSONObject(0).getString("id"));
	}

	@Test
	public void cutsMessageAtGroupLimit() {
		// A 600-character message is stored as its first 500 characters.
		save(new GroupThreadEditor(controller.getPageManager(), 200), "y".repeat(600));
		assertEquals(200, find("social_group_threads", "message", "y".repeat(500)).getLong("group_id"));
	}
}
