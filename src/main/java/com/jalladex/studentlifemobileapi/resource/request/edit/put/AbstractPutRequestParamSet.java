/*
 * Base of PUT parameter sets; it forwards every argument unchanged to AbstractEditRequestParamSet
 * and keeps no state of its own, so subclasses pick the success code, e.g. PutRequestParamSet
 * fixes 200.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

import org.json.JSONObject;

/**
 * A PUT request.
 */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	protected AbstractPutRequestParamSet(Class<T> resourceClass, RequiredAuthenticationType authenticationType, @Nullable Object pathParam,
			int expectedHttpResponseCodeForSuccess, @Nullable JSONObject body) {
		super(resourceClass, authenticationType, pathParam, expectedHttpResponseCodeForSuccess, body);
	}
}
