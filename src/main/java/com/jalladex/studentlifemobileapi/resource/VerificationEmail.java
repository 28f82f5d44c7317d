package com.jalladex.studentlifemobileapi.resource;

/**
 * The mail with a user's verification link: names the path a resend (PUT, answers plain text) goes
 * to. Never built from JSON.
 */
public final class VerificationEmail extends AbstractResource {

	/**
	 * Private and with no public JSONObject constructor: ResourceFactory reads its path but can't
	 * build it.
	 */
	private VerificationEmail() { }
}
