package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A school as listed in its client.
 */
public final class SimpleSchool extends AbstractResource {

	public final long id;
	public final String name;

	public SimpleSchool(JSONObject json) {
		super(json);
		// Both keys are required: getLong and getString throw when either is missing.
		this.id   = json.getLong("id");
		this.name = json.getString("name");
	}
}
