package com.jalladex.studentlifemobileapi;

/**
 * Where the API is and who calls it: the service url (base of every resource path), the API key
 * and the app version sent as "ver".
 */
public final class SLMAPIBridgeProperties {

	private final String serviceURL;
	private final String apiKey;
	private final String appVersion;

	/**
	 * The values are taken as given, with no null or format check, and cannot change afterwards.
	 */
	public SLMAPIBridgeProperties(String serviceURL, String apiKey, String appVersion) {
		this.serviceURL = serviceURL;
		this.apiKey = apiKey;
		this.appVersion = appVersion;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public String getAPIKey() {
		return apiKey;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
