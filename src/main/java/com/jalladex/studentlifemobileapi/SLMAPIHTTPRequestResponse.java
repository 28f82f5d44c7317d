package com.jalladex.studentlifemobileapi;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The raw HTTP response of a request: the url queried, the code (-1 when there was no response,
 * -2 when its body could not be read), the headers and the body.
 */
public final class SLMAPIHTTPRequestResponse {

	public final String initialQueryURL;
	/**
	 * May be negative: -1 and -2 are not HTTP codes, so test for them before checking a range such
	 * as 2xx.
	 */
	public final int responseCode;
	public final @Nullable Map<String, String> responseHeadersMap;
	public final @Nullable String responseBody;

	public SLMAPIHTTPRequestResponse(String initialQueryURL, int responseCode, @Nullable Map<String, String> responseHeadersMap, @Nullable String responseBody) {
		this.initialQueryURL = initialQueryURL;
		this.responseCode = responseCode;
		this.responseHeadersMap = responseHeadersMap;
		this.responseBody = responseBody;
	}

	/**
	 * A response made up without HTTP exchange.
	 */
	public SLMAPIHTTPRequestResponse(int responseCode, @Nullable String responseBody) {
		// Gives an empty url and null headers, so readers of responseHeadersMap must handle null.
		this("", responseCode, null, responseBody);
	}
}
