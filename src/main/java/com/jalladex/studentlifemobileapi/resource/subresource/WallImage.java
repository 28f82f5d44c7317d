package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

/**
 * An uploaded image of a message: its id and url, both required.
 */
public final class WallImage extends AbstractResource.AbstractSubResource {

	public final String id;
	public final String url;

	public WallImage(JSONObject json) {
		super(json);
		// Both keys are required; toRichText writes them back under the same "id" and "url" names.
		this.id  = json.getString("id");
		this.url = json.getString("url");
	}
}
