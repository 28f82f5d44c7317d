package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * A POST of a JSON body to a resource path, answered by 201 (created), e.g.
 * {@code new PostRequestParamSet<>(SocialGroupThread.class, RequiredAuthenticationType.SESSION, body)}.
 */
public final class PostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T> {

	public PostRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, JSONObject body) {
		// No path parameter, so the post goes to the bare resource path; only 201 counts as
		// success, not 200.
		super(resourceClass, authenticationType, null, HttpURLConnection.HTTP_CREATED, body);
	}
}
