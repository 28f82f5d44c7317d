/*
 * Holds link preview metadata read from JSON: the target link, how to open it, and lists of
 * candidate titles, descriptions, favicons, images and actions. The link fields are required and
 * throw JSONException when absent, while the entry lists come from the resource factory by key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

import q5.JsonUtils;

public class MetadataInformation extends AbstractResource.AbstractSubResource {

    public final String link_url;

    public final int link_type;

    public final JSONObject link_params;

    public final boolean open_in_browser;

    public final List<MetadataInformationDataListEntry> title_data_list;

    public final List<MetadataInformationDataListEntry> description_data_list;

    public final List<MetadataInformationDataListEntry> favicon_url_data_list;

    public final List<MetadataInformationDataListEntry> image_url_data_list;

    public final List<MetadataInformationActionListEntry> action_list;

    @NonNull
    public final String external_id;

    public MetadataInformation(JSONObject json) {
        super();

        this.link_url               = json.getString("link_url");
        this.link_type              = json.getInt("link_type");
        // Kept as a raw JSONObject rather than typed fields, so readers must parse its keys
        // themselves.
        this.link_params            = json.getJSONObject("link_params");
        this.open_in_browser        = json.getBoolean("open_in_browser");
        // Each list is read from its own key; the first four use the data entry type, and
        // action_list uses the action entry type.
        this.title_data_list        = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "title_data_list");
        this.description_data_list  = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "description_data_list");
        this.favicon_url_data_list  = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "favicon_url_data_list");
        this.image_url_data_list    = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "image_url_data_list");
        this.action_list            = ResourceFactory.createResourcesListFromJSON(MetadataInformationActionListEntry.class, json, "action_list");
        // Passes an empty string as the fallback, in line with the @NonNull annotation on
        // external_id.
        this.external_id            = JsonUtils.getString(json, "external_id", "");
    }
}
