package com.jalladex.controller.service;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.User;

/**
 * The signed-in user, as last loaded from the server.
 */
public class UserService {

	@Nullable
	private volatile User currentUser;

	@Nullable
	public User getCurrentUser() {
		return this.currentUser;
	}

	public void setCurrentUser(@Nullable User user) {
		this.currentUser = user;
	}

	/**
	 * The id of the signed-in user, 0 when there is none.
	 */
	public long getAccountId() {
		// Read once into a local, so a concurrent setCurrentUser(null) cannot clear it between the
		// null check and u.id.
		User u = this.currentUser;
		return u == null ? 0L : u.id;
	}
}
