package group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.NavigationController;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;

public final class GroupUtils {

	private GroupUtils() { }

	/**
	 * The message length limit of the cached group, or null when the group or its limit is unknown.
	 */
	@Nullable
	public static Integer getMaxMessageLength(@NonNull NavigationController controller, long groupId) {
		SocialGroup group = controller.getSessionManager().getGroupsCache().getGroup(groupId);
		// A group missing from the cache gives null, the same as a group with no limit, so callers
		// cannot tell the two apart.
		return group == null ? null : group.max_message_length;
	}
}
