/*
 * Holds admin details read from one JSON object: an optional admin id kept as a nullable Long, and
 * a badge flag read with false passed as its fallback.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

import q5.JsonUtils;

public class CCAdminData extends AbstractResource.AbstractSubResource {
	
	public final @Nullable Long admin_id;
	public final boolean show_badge;
	
	
	public CCAdminData(JSONObject json) {
		super(json);
		
		this.admin_id   = JsonUtils.getNullableLong(json, "admin_id");
		this.show_badge = JsonUtils.getBoolean(json, "show_badge", false);
	}
	
	
}
