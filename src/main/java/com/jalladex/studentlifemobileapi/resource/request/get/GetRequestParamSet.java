package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.net.HttpURLConnection;

/**
 * A GET of a resource or a list, answered by 200, e.g.
 * {@code new GetRequestParamSet<>(SocialGroup.class, RequiredAuthenticationType.SESSION, groupId)}.
 */
public final class GetRequestParamSet<T extends AbstractResource> extends AbstractGetRequestParamSet<T> {

	public GetRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam) {
		// Only 200 counts as success.
		super(resourceClass, authenticationType, pathParam, HttpURLConnection.HTTP_OK);
	}

	/**
	 * Adds "&key=value" to the query string.
	 */
	public GetRequestParamSet<T> query(String key, Object value) {
		// Returns this so calls chain; each call appends, so a key added twice is sent twice.
		addQueryStringParam(key, value);
		return this;
	}
}
