/*
 * Maps one school JSON object onto final fields after handing it to AbstractResource;
 * ResourceFactory builds it reflectively through this JSONObject constructor.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * A school; id and name are required, the feed flags default to false.
 */
public final class School extends AbstractResource {

	public final long id;
	public final String name;
	public final @Nullable String privacy_policy_url;
	public final boolean feed_disabled;
	public final boolean feed_hidden;

	public School(JSONObject json) {
		super(json);
		// getLong and getString throw when "id" or "name" is missing, so the constructor fails and
		// ResourceFactory rethrows that runtime error.
		this.id                 = json.getLong("id");
		this.name               = json.getString("name");
		this.privacy_policy_url = JsonUtils.getNullableString(json, "privacy_policy_url");
		this.feed_disabled      = JsonUtils.getBoolean(json, "feed_disabled", false);
		this.feed_hidden        = JsonUtils.getBoolean(json, "feed_hidden", false);
	}
}
