/*
 * Reads one user JSON object into final fields after handing it to AbstractResource;
 * ResourceFactory calls this constructor reflectively.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A user account; id and email are required.
 */
public final class User extends AbstractResource {

	public final long id;
	public final String email;
	public final String username;

	public User(JSONObject json) {
		super(json);
		this.id       = json.getLong("id");
		this.email    = json.getString("email");
		this.username = json.getString("username");
	}
}
