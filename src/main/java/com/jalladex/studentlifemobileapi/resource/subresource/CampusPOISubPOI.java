/*
 * Represents a point of interest nested under another campus point, read field by field from a
 * JSON object and exposed through the ICampusPOI getters. Each key except img_urls is read with
 * the throwing org.json getters, so a missing key aborts construction. extra_info must itself be a
 * JSON object. createListFromJSON builds these points in array order.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q5.JsonUtils;

public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI {
	
	/**
	 * Known poi_type values for bus stops and moving buses, for comparison against poi_type.
	 */
	public static final int POI_TYPE_BUS_STOP   = 2;
	public static final int POI_TYPE_MOVING_BUS = 3;
	
	public final long                         id;
	public final String                       name;
	public final String                       short_name;
	public final String                       category_name;
	public final int                          poi_type;
	public final String                       plan_img_url;
	public final List<String>                 img_urls;
	public final int                          floor_num;
	public final double                       plan_x_offset;
	public final double                       plan_y_offset;
	public final double                       latitude;
	public final double                       longitude;
	public final CampusPOISubPOIExtraInfo     extra_info;
	public final long                         last_updated_time;
	
	public CampusPOISubPOI(JSONObject json) {
		super(json);
		
		this.id                   = json.getLong("id");
		this.name                 = json.getString("name");
		this.short_name           = json.getString("short_name");
		this.category_name        = json.getString("category_name");
		this.poi_type             = json.getInt("poi_type");
		this.plan_img_url         = json.getString("plan_img_url");
		this.img_urls             = JsonUtils.getStringList(json, "img_urls");
		this.floor_num            = json.getInt("floor_num");
		this.plan_x_offset        = json.getDouble("plan_x_offset");
		this.plan_y_offset        = json.getDouble("plan_y_offset");
		this.latitude             = json.getDouble("latitude");
		this.longitude            = json.getDouble("longitude");
		// The nested extra info object is built right away, so an error inside it also fails this
		// constructor.
		this.extra_info           = new CampusPOISubPOIExtraInfo(json.getJSONObject("extra_info"));
		this.last_updated_time    = json.getLong("last_updated_time");
	}
	
	/**
	 * Converts each array element in order. An empty array gives an empty list, and an element
	 * that is not an object makes getJSONObject throw.
	 */
	public static List<CampusPOISubPOI> createListFromJSON(JSONArray arr) {
		List<CampusPOISubPOI> r = new ArrayList<>();
		
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonObj = arr.getJSONObject(i);
			
			r.add(new CampusPOISubPOI(jsonObj));
		}
		
		return r;
	}

	/**
	 * True only when both plan offsets are exactly 0; offsets of 0.0 and 12.5 give false.
	 */
	public boolean isJustContainer() {
		return this.plan_x_offset == 0 && this.plan_y_offset == 0;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getShortName() {
		return short_name;
	}
	
	/**
	 * Sub points carry no tour data, so this always returns null.
	 */
	@Override
	public CampusTourData getTourData() { return null; }
}
