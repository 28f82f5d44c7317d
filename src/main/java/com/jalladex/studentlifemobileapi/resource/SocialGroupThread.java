package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A thread of a group; message is its rich text (see CommunityMessageData).
 */
public final class SocialGroupThread extends AbstractResource {

	public final long id;
	public final long group_id;
	public final JSONObject message;

	public SocialGroupThread(JSONObject json) {
		super(json);
		this.id       = json.getLong("id");
		this.group_id = json.getLong("group_id");
		// message is required and must be an object: a missing key or JSON null throws.
		this.message  = json.getJSONObject("message");
	}
}
