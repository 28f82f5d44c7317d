package com.jalladex.studentlifemobileapi.resource;

/**
 * A response whose body is plain text, not JSON.
 */
public final class PlainTextResource extends AbstractResource {

	public final String text;

	/**
	 * Built from the raw body with the JSON-less base constructor.
	 */
	public PlainTextResource(String body) {
		this.text = body;
	}
}
