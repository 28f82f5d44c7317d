/*
 * Describes an integration's extra data entry read from JSON and tagged by a numeric type. Each
 * scalar field passes an explicit fallback value to the reader, and config_data is built only when
 * its key has a value. Types 4 through 14 are grouped into one public list that marks the
 * web-based entries.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import q5.JsonUtils;

public class IntegrationExtraData extends AbstractResource.AbstractSubResource {

	public static final int EXTRA_DATA_TYPE_ENROLLMENT = 1;
	public static final int EXTRA_DATA_TYPE_DIRECTORY = 2;
	public static final int EXTRA_DATA_TYPE_FOLLETT = 3;

	/**
	 * These web-based types stay private, and outside code tests them through
	 * EXTRA_DATA_HTML5_APP_TYPES: type 7 is in the list, while type 2 is not.
	 */
	private static final int EXTRA_DATA_WEB_BASED_HOLDS = 4;
	private static final int EXTRA_DATA_WEB_BASED_BURSAR = 5;
	private static final int EXTRA_DATA_WEB_BASED_FINANCIAL_AID = 6;
	private static final int EXTRA_DATA_WEB_BASED_ENROLLMENT = 7;
	private static final int EXTRA_DATA_WEB_BASED_TODO = 8;
	private static final int EXTRA_DATA_WEB_BASED_COURSE_CATALOG = 9;
	private static final int EXTRA_DATA_WEB_BASED_CLASS_SEARCH = 10;
	private static final int EXTRA_DATA_WEB_BASED_ASI_VOTING = 11;
	private static final int EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR = 12;
	private static final int EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER = 13;
	private static final int EXTRA_DATA_WEB_BASED_SURVEY = 14;

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove calls on it throw
	 * UnsupportedOperationException.
	 */
	public static final List<Integer> EXTRA_DATA_HTML5_APP_TYPES = Arrays.asList(
			EXTRA_DATA_WEB_BASED_HOLDS, EXTRA_DATA_WEB_BASED_BURSAR, EXTRA_DATA_WEB_BASED_FINANCIAL_AID,
			EXTRA_DATA_WEB_BASED_ENROLLMENT, EXTRA_DATA_WEB_BASED_TODO, EXTRA_DATA_WEB_BASED_COURSE_CATALOG,
			EXTRA_DATA_WEB_BASED_CLASS_SEARCH, EXTRA_DATA_WEB_BASED_ASI_VOTING, EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR,
			EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER, EXTRA_DATA_WEB_BASED_SURVEY);

	public final long id;
	public final long school_id;
	public final @NonNull String name;
	public final @NonNull String short_name;
	public final @NonNull String img_url;
	public final int extra_data_type;
	public final @Nullable IntegrationConfigData config_data;
	public final boolean show_on_profile;

	public IntegrationExtraData(final JSONObject json) {
		super(json);
		this.id					= JsonUtils.getLong(json, "id", 0L);
		this.school_id			= JsonUtils.getLong(json, "school_id", 0L);
		this.name				= JsonUtils.getString(json, "name", "");
		this.short_name			= JsonUtils.getString(json, "short_name", "");
		this.img_url			= JsonUtils.getString(json, "img_url", "");
		// The fallback 0 matches none of the type constants.
		this.extra_data_type	= JsonUtils.getInt(json, "extra_data_type", 0);
		// Parsed only when hasValue reports the key, otherwise null. getJSONObject throws if the
		// value is not an object.
		this.config_data		= JsonUtils.hasValue(json, "config_data") ? ResourceFactory.createResourceFromJSON(IntegrationConfigData.class, json.getJSONObject("config_data")) : null;
		this.show_on_profile    = JsonUtils.getBoolean(json, "show_on_profile", false);
	}
}
