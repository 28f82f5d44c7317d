package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * One entry of a link preview's data lists; no field of it is read by the app.
 */
public final class MetadataInformationDataListEntry extends AbstractResource.AbstractSubResource {

	public MetadataInformationDataListEntry(JSONObject json) {
		// Kept so ResourceFactory can build list entries through their public JSONObject
		// constructor.
		super(json);
	}
}
