package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * Configuration of an integration; no field of it is read by the app.
 */
public final class IntegrationConfigData extends AbstractResource.AbstractSubResource {

	public IntegrationConfigData(JSONObject json) {
		// The public JSONObject constructor is what lets ResourceFactory build this type by
		// reflection.
		super(json);
	}
}
