package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * One action of a link preview; no field of it is read by the app.
 */
public final class MetadataInformationActionListEntry extends AbstractResource.AbstractSubResource {

	public MetadataInformationActionListEntry(JSONObject json) {
		// ResourceFactory builds it through this public JSONObject constructor; nothing is read
		// here.
		super(json);
	}
}
