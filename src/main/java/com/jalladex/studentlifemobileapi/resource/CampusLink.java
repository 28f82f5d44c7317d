package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import q5.JsonUtils;

/**
 * A link shown on campus pages; link_type is required, the url may be missing.
 */
public final class CampusLink extends AbstractResource {

	public final int link_type;
	private final @Nullable String link_url;

	public CampusLink(JSONObject json) {
		super(json);
		this.link_type = json.getInt("link_type");
		// A missing link_url gives null, so callers of getRawLinkURL() must check for it.
		this.link_url  = JsonUtils.getNullableString(json, "link_url");
	}

	/**
	 * The url as the server sent it, e.g. "in_app://..." for an in-app link.
	 */
	public @Nullable String getRawLinkURL() {
		return link_url;
	}

	/**
	 * The link types the app tells apart, by their link_type value.
	 */
	public enum CampusLinkType {
		/**
		 * Only the in-app type (link_type 3) is told apart; other link_type values match no
		 * constant.
		 */
		TYPE_APP_INTERNAL(3);

		private final int value;

		CampusLinkType(int value) {
			this.value = value;
		}

		public boolean isType(int linkType) {
			return value == linkType;
		}
	}
}
