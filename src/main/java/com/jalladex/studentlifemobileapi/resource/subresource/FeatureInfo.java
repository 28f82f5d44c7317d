/*
 * Collects the feature switches and nested feature configs for the app, read from one JSON object.
 * Each flag is read with an explicit fallback value, and the two nested configs are built through
 * the resource factory.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

import q5.JsonUtils;

public final class FeatureInfo extends AbstractResource.AbstractSubResource {
	
	public final boolean account_linking_badge_enabled;
	public final boolean group_wall_enabled;
	public final boolean community_enabled;
	public final boolean campus_events_enabled;
	public final boolean attendance_verification_enabled;
	public final @Nullable HealthAndWellnessConfig health_and_wellness;
	public final @NonNull HelpCenterInfo app_help_center_info;
	public final boolean profile_my_form_responses_enabled;
	public final boolean digital_id_enabled;

	public FeatureInfo(final JSONObject json) {
		super(json);
		this.account_linking_badge_enabled       = JsonUtils.getBoolean(json, "account_linking_badge_enabled", false);
		// Group wall and community pass true as their fallback, unlike the other flags, which pass
		// false.
		this.group_wall_enabled                  = JsonUtils.getBoolean(json, "group_wall_enabled", true);
		this.community_enabled                   = JsonUtils.getBoolean(json, "community_enabled", true);
		this.campus_events_enabled               = JsonUtils.getBoolean(json, "campus_events_enabled", false);
		this.attendance_verification_enabled     = JsonUtils.getBoolean(json, "attendance_verification_enabled", false);
		// Health and wellness may stay null, so callers must check it before use.
		this.health_and_wellness                 = ResourceFactory.createResourceFromJSON(HealthAndWellnessConfig.class, json, "health_and_wellness");
		HelpCenterInfo appHelpCenterInfo         = ResourceFactory.createResourceFromJSON(HelpCenterInfo.class, json, "app_help_center_info");
		// When no help center object is produced, one is built from an empty JSON object. The
		// field is therefore never null, and its URLs come from HelpCenterInfo's own fallbacks.
		if (appHelpCenterInfo == null) appHelpCenterInfo = new HelpCenterInfo(new JSONObject()); // default values
		this.app_help_center_info                = appHelpCenterInfo;
		this.profile_my_form_responses_enabled   = JsonUtils.getBoolean(json, "profile_my_form_responses_enabled", false);
		this.digital_id_enabled                  = JsonUtils.getBoolean(json, "digital_id_enabled", false);
	}
	
}
