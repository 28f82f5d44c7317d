package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A top-level post of a channel.
 */
public final class ChannelPost extends AbstractChannelPost {

	/**
	 * It has the same fields as a comment; the class alone marks it as top-level.
	 */
	public ChannelPost(JSONObject json) {
		super(json);
	}
}
