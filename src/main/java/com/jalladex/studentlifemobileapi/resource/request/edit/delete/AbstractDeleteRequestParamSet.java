/*
 * Base of DELETE parameter sets; it forwards the resource class, authentication, optional path
 * segment, expected code and optional body unchanged to AbstractEditRequestParamSet.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

import org.json.JSONObject;

/**
 * A DELETE request.
 */
public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	/**
	 * A null body gives a DELETE with no request body.
	 */
	protected AbstractDeleteRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess, @Nullable JSONObject body) {
		super(resourceClass, authenticationType, pathParam, expectedHttpResponseCodeForSuccess, body);
	}
}
