package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * Extra details of a sub-POI; no field of it is read by the app.
 */
public final class CampusPOISubPOIExtraInfo extends AbstractResource.AbstractSubResource {

	public CampusPOISubPOIExtraInfo(JSONObject json) {
		// This public JSONObject constructor is what ResourceFactory looks up to build it.
		super(json);
	}
}
