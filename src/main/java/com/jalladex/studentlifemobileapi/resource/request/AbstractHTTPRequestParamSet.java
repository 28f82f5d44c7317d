package com.jalladex.studentlifemobileapi.resource.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What one API request needs besides its verb: the resource it addresses (T, whose path
 * ResourceFactory names), an optional path segment after that path, query parameters, the
 * authentication it sends, the response code that means success, and optional url and API key
 * overrides.
 */
public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {

	/**
	 * SESSION sends "OSess <session id>" and needs a session; TOKEN sends "OToke <API key>"; NONE
	 * sends an empty Authorization header.
	 */
	public enum RequiredAuthenticationType {
		NONE,
		SESSION,
		TOKEN
	}

	private final Class<T> resourceClass;
	private final RequiredAuthenticationType authenticationType;
	private final String pathParams;
	private final int expectedHttpResponseCodeForSuccess;
	private final StringBuilder queryStringParams = new StringBuilder();
	private @Nullable String wsURLOverride;
	private @Nullable String fullHttpURLOverride;
	private @Nullable String apiKeyOverride;

	/**
	 * pathParam, when not null, is written after the resource path as "/" + its string: an id, a
	 * word, or an AbstractHTTPRequestPathParam.
	 */
	protected AbstractHTTPRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess) {
		this.resourceClass = resourceClass;
		this.authenticationType = authenticationType;
		// Concatenation uses the parameter's toString, so an AbstractHTTPRequestPathParam is
		// written through valueToString. E.g. 42L gives "/42" and null gives "".
		this.pathParams = pathParam == null ? "" : "/" + pathParam;
		this.expectedHttpResponseCodeForSuccess = expectedHttpResponseCodeForSuccess;
	}

	/**
	 * Adds "&key=value" to the query string, the value url-encoded.
	 */
	protected void addQueryStringParam(String key, Object value) {
		try {
			// Only the value is encoded; the key is written as given. E.g. "a b&c" becomes
			// "a+b%26c", and a null value is written as the text "null".
			queryStringParams.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	public Class<T> getResourceClass() {
		return resourceClass;
	}

	public String getResourcePath() {
		// Looked up on each call, so a class with no registered path throws here, not when the set
		// is built.
		return ResourceFactory.getResourcePath(resourceClass);
	}

	/**
	 * "" or "/" + the path parameter.
	 */
	@NonNull
	public String getPathParams() {
		return pathParams;
	}

	/**
	 * "" or the parameters, each starting with "&", as they follow the ver and lang parameters.
	 */
	@NonNull
	public String getQueryStringParams() {
		return queryStringParams.toString();
	}

	public RequiredAuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	/**
	 * Only SESSION requests need a session before they are sent.
	 */
	public boolean isAuthenticationNeeded() {
		// A TOKEN request sends a header too but needs no session first.
		return authenticationType == RequiredAuthenticationType.SESSION;
	}

	public int getExpectedHttpResponseCodeForSuccess() {
		return expectedHttpResponseCodeForSuccess;
	}

	public @Nullable String getWSURLOverride() {
		return wsURLOverride;
	}

	/**
	 * Replaces the service url (the part before the resource path).
	 */
	public void setWSURLOverride(@Nullable String wsURLOverride) {
		this.wsURLOverride = wsURLOverride;
	}

	public @Nullable String getFullHttpURLOverride() {
		return fullHttpURLOverride;
	}

	/**
	 * Replaces the whole url, query string included.
	 */
	public void setFullHttpURLOverride(@Nullable String fullHttpURLOverride) {
		this.fullHttpURLOverride = fullHttpURLOverride;
	}

	public @Nullable String getAPIKeyOverride() {
		return apiKeyOverride;
	}

	/**
	 * The key a TOKEN request sends instead of the bridge's.
	 */
	public void setAPIKeyOverride(@Nullable String apiKeyOverride) {
		this.apiKeyOverride = apiKeyOverride;
	}

	@Override
	public String toString() {
		return "| request: " + getClass().getSimpleName() + " " + getResourcePath() + pathParams + " query: " + queryStringParams
				+ " auth: " + authenticationType + " expected code: " + expectedHttpResponseCodeForSuccess;
	}
}
