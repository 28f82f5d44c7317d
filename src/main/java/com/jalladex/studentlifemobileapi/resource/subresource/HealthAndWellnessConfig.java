/*
 * Holds health and wellness settings read from JSON and derives a single is_enabled summary from
 * them. Each flag passes false as its fallback, and the testing center link is built by the
 * resource factory, so it may be null.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

import q5.JsonUtils;

public class HealthAndWellnessConfig extends AbstractResource.AbstractSubResource {

	

	/**
	 * Not part of the is_enabled summary, so a config that has only a service id still counts as
	 * disabled.
	 */
	public final @Nullable Long ct_service_id;
	public final @Nullable String ct_privacy_faq_url;
	public final boolean ct_health_pass_enabled;
	public final boolean ct_health_history_enabled;
	public final boolean ct_contact_log_enabled;
	public final boolean ct_onboarding_enabled;
	public final @Nullable CampusLink ct_testing_center_link;

	/**
	 * If any of the following are true
	 * ct_health_pass_enabled
	 * ct_health_history_enabled
	 * ct_contact_log_enabled
	 * ct_onboarding_enabled
	 * !isNullOrEmpty(ct_privacy_faq_url)
	 * ct_testing_center_link != null
	 */
	public final boolean is_enabled;

	public HealthAndWellnessConfig(@NonNull final JSONObject json) {
		this.ct_service_id = JsonUtils.getNullableLong(json, "ct_service_id");
		this.ct_privacy_faq_url = JsonUtils.getNullableString(json, "ct_privacy_faq_url");
		this.ct_health_pass_enabled = JsonUtils.getBoolean(json, "ct_health_pass_enabled" , false);
		this.ct_health_history_enabled = JsonUtils.getBoolean(json, "ct_health_history_enabled" , false);
		this.ct_contact_log_enabled = JsonUtils.getBoolean(json, "ct_contact_log_enabled" , false);
		this.ct_onboarding_enabled = JsonUtils.getBoolean(json, "ct_onboarding_enabled" , false);
		this.ct_testing_center_link = ResourceFactory.createResourceFromJSON(CampusLink.class,json,"ct_testing_center_link");
		// Must run after every field it reads has been assigned. For example, with all four flags
		// false and no FAQ URL, a testing center link alone makes is_enabled true.
		this.is_enabled = (!JsonUtils.isNullOrEmpty(this.ct_privacy_faq_url)) || this.ct_health_pass_enabled || this.ct_health_history_enabled || this.ct_contact_log_enabled || this.ct_onboarding_enabled || this.ct_testing_center_link != null;
	}
}
