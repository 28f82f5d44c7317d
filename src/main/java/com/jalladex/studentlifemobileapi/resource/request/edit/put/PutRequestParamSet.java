package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * A PUT of a JSON body, answered by 200, e.g.
 * {@code new PutRequestParamSet<>(ChannelPost.class, RequiredAuthenticationType.SESSION, postId, body)}.
 */
public final class PutRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {

	public PutRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam, JSONObject body) {
		// A null pathParam puts to the bare resource path; only 200 counts as success.
		super(resourceClass, authenticationType, pathParam, HttpURLConnection.HTTP_OK, body);
	}
}
