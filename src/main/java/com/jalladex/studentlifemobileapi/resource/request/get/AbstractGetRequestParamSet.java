/*
 * Base of GET parameter sets; it extends AbstractHTTPRequestParamSet directly, not the edit base,
 * so a GET carries no body, only a path segment and query parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;

/**
 * A GET request.
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	protected AbstractGetRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess) {
		super(resourceClass, authenticationType, pathParam, expectedHttpResponseCodeForSuccess);
	}
}
