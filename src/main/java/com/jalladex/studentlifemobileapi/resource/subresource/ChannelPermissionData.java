/*
 * Records what the current user may do in a channel, as one boolean per action read from a JSON
 * object. Twelve flags are required and throw JSONException when they are absent or not
 * boolean-like, while the click-recording flag is optional.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

import q5.JsonUtils;

public final class ChannelPermissionData extends AbstractResource.AbstractSubResource {
	
	public final boolean can_create_top_level_post;
	public final boolean can_create_sub_level_post;
	public final boolean can_react_on_post;
	public final boolean can_report_post;
	/**
	 * Edit and delete rights are split into self, user member and non-member variants, so each
	 * author group is checked on its own flag.
	 */
	public final boolean can_edit_self_post;
	public final boolean can_edit_user_member_post;
	public final boolean can_edit_non_user_member_post;
	public final boolean can_delete_self_post;
	public final boolean can_delete_user_member_post;
	public final boolean can_delete_non_user_member_post;
	public final boolean can_list_user_member;
	public final boolean can_list_non_user_member;
	public final boolean can_record_click_action_on_post;
	
	
	public ChannelPermissionData(JSONObject json) {
		super(json);
		
		// The required flags use org.json getBoolean, which also accepts the strings true and
		// false in any case but rejects any other value.
		this.can_create_top_level_post           = json.getBoolean("can_create_top_level_post");
		this.can_create_sub_level_post           = json.getBoolean("can_create_sub_level_post");
		this.can_react_on_post                   = json.getBoolean("can_react_on_post");
		this.can_report_post                     = json.getBoolean("can_report_post");
		this.can_edit_self_post                  = json.getBoolean("can_edit_self_post");
		this.can_edit_user_member_post           = json.getBoolean("can_edit_user_member_post");
		this.can_edit_non_user_member_post       = json.getBoolean("can_edit_non_user_member_post");
		this.can_delete_self_post                = json.getBoolean("can_delete_self_post");
		this.can_delete_user_member_post         = json.getBoolean("can_delete_user_member_post");
		this.can_delete_non_user_member_post     = json.getBoolean("can_delete_non_user_member_post");
		this.can_list_user_member                = json.getBoolean("can_list_user_member");
		this.can_list_non_user_member            = json.getBoolean("can_list_non_user_member");
		// Passes false as the fallback, so a payload without this key is still read instead of
		// failing the whole object.
		this.can_record_click_action_on_post     = JsonUtils.getBoolean(json, "can_record_click_action_on_post", false);
	}
	
}
