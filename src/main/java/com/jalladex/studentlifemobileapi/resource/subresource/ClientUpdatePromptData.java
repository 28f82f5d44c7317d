/*
 * Holds the optional title and message for a client update prompt. Its static lookups start from a
 * Client and return null instead of throwing when data is missing.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;

import org.json.JSONObject;

import q5.JsonUtils;

public final class ClientUpdatePromptData extends AbstractResource.AbstractSubResource {
	
	public final @Nullable String title;
	public final @Nullable String message;
	
	
	public ClientUpdatePromptData(JSONObject json) {
		super(json);
		
		this.title   = JsonUtils.getNullableString(json, "title");
		this.message = JsonUtils.getNullableString(json, "message");
	}
	
	
	/**
	 * Shared first step of both lookups: a null client gives null; otherwise it returns the
	 * client's update_prompt_data, which may also be null.
	 */
	private static @Nullable ClientUpdatePromptData getPromptData(final @Nullable Client client) {
		if (client == null) {
			return null;
		}
		
		return client.update_prompt_data;
	}
	
	/**
	 * Returns null when the client or its prompt data is missing; otherwise returns the message,
	 * which is nullable itself.
	 */
	public static @Nullable String getPromptMessage(final @Nullable Client client) {
		final ClientUpdatePromptData promptData = getPromptData(client);
		
		if (promptData == null) {
			return null;
		}
		
		return promptData.message;
	}
	
	public static @Nullable String getPromptTitle(final @Nullable Client client) {
		final ClientUpdatePromptData promptData = getPromptData(client);
		
		if (promptData == null) {
			return null;
		}
		
		return promptData.title;
	}
	
}
