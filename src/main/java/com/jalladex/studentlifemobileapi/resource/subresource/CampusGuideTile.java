/*
 * Models a campus guide tile read from JSON and offers two orderings for sorting tile lists, one
 * by rank and one by featured rank. The constructor reads most keys with the throwing org.json
 * getters, so a missing key aborts construction, while featured_rank is optional. The raw
 * extra_info text can be reparsed into a CampusLink, and getTileTypeString builds on that to
 * extract an in-app route name from the link.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Comparator;

import org.json.JSONObject;

import q5.JsonUtils;

public class CampusGuideTile extends AbstractResource.AbstractSubResource {
	
	/**
	 * Puts nulls before any tile, then sorts by ascending rank: ranks 3 and 5 give -2, so the rank
	 * 3 tile comes first.
	 */
	public static final Comparator<CampusGuideTile> BY_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile item1, CampusGuideTile item2) {
			if (item1 == null && item2 == null) {
				return 0;
			} else if (item1 == null) {
				return -1;
			} else if (item2 == null) {
				return 1;
			} else {
				return item1.rank - item2.rank;
			}
		}
	};

	/**
	 * Uses the same null handling but orders by featured_rank; tiles without that key carry the
	 * fallback -1, so they sort ahead of tiles with non-negative featured ranks.
	 */
	public static final Comparator<CampusGuideTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile item1, CampusGuideTile item2) {
			if (item1 == null && item2 == null) {
				return 0;
			} else if (item1 == null) {
				return -1;
			} else if (item2 == null) {
				return 1;
			} else {
				return item1.featured_rank - item2.featured_rank;
			}
		}
	};
	
	public final long id;
	public final String name;
	public final String description;
	public final int rank;
	public final @NonNull String img_url;
	public final String color;
	public final int type;
	@Deprecated
	public final String extra_info;
	public final int featured_rank;
	
	public CampusGuideTile(JSONObject json) {
		super(json);
		
		this.id                   = json.getLong("id");
		this.name                 = json.getString("name");
		this.description          = json.getString("description");
		this.rank                 = json.getInt("rank");
		this.img_url              = json.getString("img_url");
		this.color                = json.getString("color");
		this.type                 = json.getInt("type");
		this.extra_info           = json.getString("extra_info");
		this.featured_rank        = JsonUtils.getInt(json, "featured_rank", -1);
	}
	
	/**
	 * Parses extra_info as a JSON object, overwrites its name and img_url with this tile's values,
	 * and passes the text to the resource factory; any failure, such as extra_info not being JSON,
	 * returns null.
	 */
	public @Nullable CampusLink getSingleCampusLinkFromExtraInfo() {
		try {
			JSONObject jsonObj = new JSONObject(this.extra_info);
			
			jsonObj.put("name",    this.name);
			jsonObj.put("img_url", this.img_url);
			
			return ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObj.toString());
		} catch (Throwable exc) {
			return null;
		}
	}
	
	public String getTileTypeString() {
		CampusLink campusLink = getSingleCampusLinkFromExtraInfo();
		
		if (campusLink != null) {
			if (CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
				String linkUrl              = campusLink.getRawLinkURL();
				final String IN_APP_PREFIX  = "in_app://";
				
				if (!JsonUtils.isNullOrEmpty(linkUrl)) {
					if (linkUrl.startsWith(IN_APP_PREFIX)) {
						return linkUrl.substring(IN_APP_PREFIX.length());
					}
				}
			}
		}
		
		return "???";
	}
	
}
