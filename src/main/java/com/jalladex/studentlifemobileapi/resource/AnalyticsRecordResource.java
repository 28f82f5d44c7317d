package com.jalladex.studentlifemobileapi.resource;

/**
 * An analytics record sent by the app: names the path records are posted to. Never built from JSON.
 */
public final class AnalyticsRecordResource extends AbstractResource {

	/**
	 * Private and never called here: the class only serves as a type to post records under.
	 */
	private AnalyticsRecordResource() { }
}
