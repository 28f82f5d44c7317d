package notifications;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.PostData;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.Utils;

/**
 * A push notification's payload. Push payloads carry every value as a string.
 */
public class NotificationData {

	/**
	 * The types also handled for visitors: the start page (301, which opens GuestHomePage for a visitor),
	 * the rating prompt (601) and the inbox (701); the others open a signed-in user's content
	 */
	public static final Set<Integer> GLOBAL_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(301, 601, 701)));

	/** The notification type, 0 (nothing to open) when the payload has none */
	public final int type;
	@Nullable
	public final Long objectId;
	@Nullable
	public final Long contentId;
	@Nullable
	public final Long parentId;
	@Nullable
	public final PostData postData;
	@Nullable
	public final String url;
	/** The id of the system notification that showed the payload, 0 when none */
	public final int notificationId;

	public NotificationData(@NonNull Bundle payload) {
		Long type = longOf(payload, "type");
		// A missing type gives 0. intValue keeps only the low 32 bits, so a value outside the int
		// range wraps.
		this.type = type == null ? 0 : type.intValue();
		this.objectId = longOf(payload, "object_id");
		this.contentId = longOf(payload, "content_id");
		this.parentId = longOf(payload, "parent_id");
		String postData = payload.getString("post_data");
		// An empty post_data counts as none, like a missing one.
		this.postData = Utils.isNullOrEmpty(postData) ? null : new PostData(new JSONObject(postData));
		this.url = payload.getString("url");
		Long notificationId = longOf(payload, "notification_id");
		// Same as the type: 0 when missing, and the low 32 bits only.
		this.notificationId = notificationId == null ? 0 : notificationId.intValue();
	}

	/**
	 * Returns the number in the payload under the key, null when missing or empty
	 */
	@Nullable
	private static Long longOf(Bundle payload, String key) {
		String value = payload.getString(key);
		// Non-numeric text makes Long.valueOf throw NumberFormatException, which escapes the
		// constructor.
		return Utils.isNullOrEmpty(value) ? null : Long.valueOf(value);
	}

	/**
	 * Returns the key the notification's clicks are tracked under: its type
	 */
	@NonNull
	public String getTrackingKey() {
		// The type in decimal. For example, type 601 gives "601", and trackingValueOf turns it
		// back into 601.
		return Integer.toString(this.type);
	}

	/**
	 * Returns the tracked value of a key from {@link #getTrackingKey()}: the type's number
	 */
	public static int trackingValueOf(@NonNull String trackingKey) {
		// Throws NumberFormatException for any key that is not a decimal int.
		return Integer.parseInt(trackingKey);
	}
}
