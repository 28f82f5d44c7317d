package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A service a school offers on campus.
 */
public final class CampusService extends AbstractResource {

	public final long id;
	public final String name;

	public CampusService(JSONObject json) {
		super(json);
		// Both id and name must be present in the JSON.
		this.id   = json.getLong("id");
		this.name = json.getString("name");
	}
}
