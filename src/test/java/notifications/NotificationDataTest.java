/*
 * Checks how NotificationData parses a push payload Bundle whose values are all strings. Numeric
 * fields become int or Long, and post_data is parsed as JSON into postData. An empty Bundle gives
 * type 0 and a null postData.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataTest {

	@Test
	public void readsPushPayload() {
		Bundle payload = new Bundle();
		payload.putString("type", "111");
		payload.putString("object_id", "42");
		payload.putString("parent_id", "7");
		payload.putString("post_data", "{\"channel_id\":5,\"parent_post_id\":9}");
		payload.putString("url", "http://localhost/page");
		payload.putString("notification_id", "3");
		NotificationData data = new NotificationData(payload);

		assertEquals(111, data.type);
		assertEquals(Long.valueOf(42), data.objectId);
		// No content_id key was set, so this Long stays null instead of becoming 0.
		assertNull(data.contentId);
		assertEquals(Long.valueOf(7), data.parentId);
		assertEquals(5, data.postData.channel_id);
		assertEquals(Long.valueOf(9), data.postData.parent_post_id);
		assertEquals("http://localhost/page", data.url);
		assertEquals(3, data.notificationId);
		// The tracking key maps back to the same type value, 111.
		assertEquals(111, NotificationData.trackingValueOf(data.getTrackingKey()));
	}

	@Test
	public void payloadWithoutTypeOrPostDataIsTypeZero() {
		NotificationData data = new NotificationData(new Bundle());
		assertEquals(0, data.type);
		assertNull(data.postData);
	}
}
