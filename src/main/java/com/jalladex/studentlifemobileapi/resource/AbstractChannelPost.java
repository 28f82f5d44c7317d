package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * A post or comment of a channel. message_json is its stored rich text (see CommunityMessageData);
 * hasInterpolatedRichText says the server fills that rich text in, so an edit sends plain text.
 */
public abstract class AbstractChannelPost extends AbstractResource {

	public final long id;
	public final long channel_id;
	public final JSONObject message_json;
	public final boolean hasInterpolatedRichText;

	protected AbstractChannelPost(JSONObject json) {
		super(json);
		// id, channel_id and message_json are required, and are read with the throwing getters.
		this.id                      = json.getLong("id");
		this.channel_id              = json.getLong("channel_id");
		this.message_json            = json.getJSONObject("message_json");
		// A missing flag counts as false, so an edit then does not send plain text.
		this.hasInterpolatedRichText = JsonUtils.getBoolean(json, "has_interpolated_rich_text", false);
	}
}
