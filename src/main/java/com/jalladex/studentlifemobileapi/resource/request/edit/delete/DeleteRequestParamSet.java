/*
 * Fixes a DELETE request's success code at 200 and leaves it without a body; only the resource
 * class, authentication type and optional path segment vary.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.net.HttpURLConnection;

/**
 * A DELETE without body, answered by 200, e.g.
 * {@code new DeleteRequestParamSet<>(SocialGroupMember.class, RequiredAuthenticationType.SESSION, groupId)}.
 */
public final class DeleteRequestParamSet<T extends AbstractResource> extends AbstractDeleteRequestParamSet<T> {

	public DeleteRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam) {
		// The null body makes getRequestBody() return null.
		super(resourceClass, authenticationType, pathParam, HttpURLConnection.HTTP_OK, null);
	}
}
