package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A comment on a channel post.
 */
public final class ChannelComment extends AbstractChannelPost {

	/**
	 * All fields are read by AbstractChannelPost; a comment adds none.
	 */
	public ChannelComment(JSONObject json) {
		super(json);
	}
}
