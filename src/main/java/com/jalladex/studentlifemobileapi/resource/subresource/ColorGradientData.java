/*
 * Describes a color gradient as a list of color strings plus an integer angle. The angle key is
 * required, and its absence throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.List;

import org.json.JSONObject;

import q5.JsonUtils;

public class ColorGradientData extends AbstractResource.AbstractSubResource {

    public final @NonNull List<String> colors;

    public final int angle;

    public ColorGradientData(JSONObject json) {
        this.colors  = JsonUtils.getStringList(json, "colors");
        this.angle   = json.getInt("angle");
    }
}
