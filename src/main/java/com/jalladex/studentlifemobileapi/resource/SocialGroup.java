package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * A group of users around an object (a club, a calendar...), named by related_obj_type and
 * related_obj_id.
 */
public final class SocialGroup extends AbstractResource {

	public final long id;
	public final long related_obj_id;
	public final int related_obj_type;
	/**
	 * Longest message a thread of the group may have; null when the group sets no limit.
	 */
	public final @Nullable Integer max_message_length;

	public SocialGroup(JSONObject json) {
		super(json);
		this.id                 = json.getLong("id");
		this.related_obj_id     = json.getLong("related_obj_id");
		this.related_obj_type   = json.getInt("related_obj_type");
		// getInt is reached only when hasValue passes; otherwise the field stays null instead of
		// throwing.
		this.max_message_length = JsonUtils.hasValue(json, "max_message_length") ? Integer.valueOf(json.getInt("max_message_length")) : null;
	}

	public enum SocialGroupType {
		TYPE_STORE_CLUB(1),
		TYPE_CALENDAR(2);

		private final int related_obj_type;

		SocialGroupType(int related_obj_type) {
			this.related_obj_type = related_obj_type;
		}

		/**
		 * Null for a group of any other type.
		 */
		public static @Nullable SocialGroupType getSocialGroupType(SocialGroup group) {
			// Linear scan over the two types: a related_obj_type of 1 or 2 matches, and any other
			// value, e.g. 0 or 3, gives null.
			for (SocialGroupType type : values()) {
				if (type.related_obj_type == group.related_obj_type) {
					return type;
				}
			}
			return null;
		}
	}
}
