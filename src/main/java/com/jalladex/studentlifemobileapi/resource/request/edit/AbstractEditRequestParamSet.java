/*
 * Adds an optional JSON body to the shared request parameters and turns it on demand into an
 * OkHttp RequestBody typed as UTF-8 JSON; the POST, PUT and DELETE parameter sets extend it.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * A request that may send a JSON body (POST, PUT, DELETE).
 */
public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

	/**
	 * Kept as a JSONObject and serialized only when getRequestBody() is called, so changes made to
	 * the object before that call are sent.
	 */
	private final @Nullable JSONObject body;

	protected AbstractEditRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess, @Nullable JSONObject body) {
		super(resourceClass, authenticationType, pathParam, expectedHttpResponseCodeForSuccess);
		this.body = body;
	}

	/**
	 * Static so a caller can wrap any JSON string with the same media type.
	 */
	public static RequestBody getRequestBody(String json) {
		return RequestBody.create(json, MEDIA_TYPE_JSON);
	}

	/**
	 * Null when the request has no body.
	 */
	public @Nullable RequestBody getRequestBody() {
		return body == null ? null : getRequestBody(body.toString());
	}
}
