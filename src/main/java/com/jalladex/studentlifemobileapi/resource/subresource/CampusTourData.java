/*
 * Holds the tour content attached to a campus point: media counts, a proximity setting, an
 * optional description, and lists of video, image and text entries. The counts are read from
 * separate required keys and are not derived from the list sizes.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.List;

import org.json.JSONObject;

import q5.JsonUtils;

import v5.Pair;

public final class CampusTourData extends AbstractResource.AbstractSubResource {

	public final int rank;
	public final int vid_count;
	public final int img_count;
	public final int txt_count;
	public final String verify_proximity;
	public final @Nullable String description;

	public final List<String> vid_data;
	public final List<Pair<String, String>> img_data;
	public final List<String> txt_data;

	public CampusTourData(JSONObject json) {
		super(json);

		this.rank               = json.getInt("rank");
		this.vid_count          = json.getInt("vid_count");
		this.img_count          = json.getInt("img_count");
		this.txt_count          = json.getInt("txt_count");
		this.verify_proximity   = json.getString("verify_proximity");
		this.description        = JsonUtils.getNullableString(json, "description");

		this.vid_data           = JsonUtils.getStringList(json, "vid_data");
		// Image entries are read as pairs of strings, unlike the plain string lists used for video
		// and text.
		this.img_data           = JsonUtils.getPairList(json, "img_data");
		this.txt_data           = JsonUtils.getStringList(json, "txt_data");
	}
}
