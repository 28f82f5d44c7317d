package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A session opened by a login; its id goes in the "OSess" Authorization header.
 */
public final class Session extends AbstractResource {

	public final String id;

	/**
	 * Reads the login response body; a body without an id throws.
	 */
	public Session(String body) {
		// The whole body must be one JSON object; a body that is not JSON throws as well.
		this.id = new JSONObject(body).getString("id");
	}
}
