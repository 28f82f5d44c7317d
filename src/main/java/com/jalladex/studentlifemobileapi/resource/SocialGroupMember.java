package com.jalladex.studentlifemobileapi.resource;

/**
 * The current user's membership of a group: names the path that joining (POST, answers the group)
 * and leaving (DELETE) go to. Never built from JSON.
 */
public final class SocialGroupMember extends AbstractResource {

	/**
	 * Private and with no public JSONObject constructor, so ResourceFactory can't build it; only
	 * its class names a path.
	 */
	private SocialGroupMember() { }
}
