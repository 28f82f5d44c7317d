package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * An integration of the school; a missing img_url is empty, so the default image is shown.
 */
public final class IntegrationData extends AbstractResource {

	public final long id;
	public final String name;
	public final String img_url;

	public IntegrationData(JSONObject json) {
		super(json);
		this.id      = json.getLong("id");
		this.name    = json.getString("name");
		// A missing img_url gives an empty string, not null; test isEmpty() to choose the default
		// image.
		this.img_url = JsonUtils.getString(json, "img_url", "");
	}
}
