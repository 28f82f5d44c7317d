package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * Where a post of a notification lives: its channel and, for a comment, its parent post.
 */
public final class PostData extends AbstractResource {

	public final long channel_id;
	public final @Nullable Long parent_post_id;

	public PostData(JSONObject json) {
		super(json);
		this.channel_id     = json.getLong("channel_id");
		// Null for a top-level post; set when the post is a comment under that parent.
		this.parent_post_id = JsonUtils.getNullableLong(json, "parent_post_id");
	}
}
