package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Base of the API's resources; each resource reads its fields from the server JSON in its own
 * constructor.
 */
public abstract class AbstractResource {

	/**
	 * For resources not read from JSON, such as plain text and list responses.
	 */
	protected AbstractResource() { }

	/**
	 * The JSON is read by the subclass; it is not kept.
	 */
	protected AbstractResource(JSONObject json) { }

	/**
	 * Base of the resources nested in another resource's JSON.
	 */
	public static abstract class AbstractSubResource extends AbstractResource {

		/**
		 * For sub-resources built without JSON.
		 */
		protected AbstractSubResource() { }

		protected AbstractSubResource(JSONObject json) {
			super(json);
		}
	}
}
