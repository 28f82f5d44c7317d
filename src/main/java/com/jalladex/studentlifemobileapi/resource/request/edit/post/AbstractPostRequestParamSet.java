/*
 * Base of POST parameter sets; it passes every argument unchanged to AbstractEditRequestParamSet
 * and adds no state, so subclasses choose the expected code, e.g. PostRequestParamSet fixes 201
 * and no path segment.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

import org.json.JSONObject;

/**
 * A POST request.
 */
public abstract class AbstractPostRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	protected AbstractPostRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess, @Nullable JSONObject body) {
		super(resourceClass, authenticationType, pathParam, expectedHttpResponseCodeForSuccess, body);
	}
}
