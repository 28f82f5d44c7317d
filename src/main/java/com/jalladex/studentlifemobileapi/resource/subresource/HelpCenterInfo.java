/*
 * Holds the help center base URL and request URL, each read with a fixed default URL as its
 * fallback. FeatureInfo builds one from an empty JSON object to get both defaults.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

import q5.JsonUtils;

public class HelpCenterInfo extends AbstractResource.AbstractSubResource {

    public final @NonNull String app_help_center_base_url;
    public final @NonNull String app_help_center_submit_a_request_url;

    public HelpCenterInfo(@NonNull final JSONObject json) {
        // The defaults are fixed strings here, so changing them changes every config that lacks
        // these keys.
        this.app_help_center_base_url               = JsonUtils.getString(json, "app_help_center_base_url", "https://support.appvendor.example/hc/en-us/sections/5276432996115-Standard-App-User");
        this.app_help_center_submit_a_request_url   = JsonUtils.getString(json, "app_help_center_submit_a_request_url", "https://support.appvendor.example/hc/en-us/requests/new");
    }
}
