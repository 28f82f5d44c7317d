package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;

import java.util.List;

import org.json.JSONObject;

/**
 * The client an API key belongs to, with its production and sandbox schools.
 */
public final class Client extends AbstractResource {

	public final long id;
	private final String name;
	private final List<SimpleSchool> prod_schools;
	private final List<SimpleSchool> sandbox_schools;
	public final @Nullable ClientUpdatePromptData update_prompt_data;

	/**
	 * id, name and both school lists are required; update_prompt_data stays null when absent.
	 */
	public Client(JSONObject json) {
		super(json);
		this.id                 = json.getLong("id");
		this.name               = json.getString("name");
		this.prod_schools       = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, json, "prod_schools");
		this.sandbox_schools    = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, json, "sandbox_schools");
		this.update_prompt_data = ResourceFactory.createResourceFromJSON(ClientUpdatePromptData.class, json, "update_prompt_data");
	}

	/**
	 * The name as the server sent it.
	 */
	public String getRawName() {
		return name;
	}

	@NonNull
	public List<SimpleSchool> getProdSchools() {
		// The stored list itself is returned, not a copy.
		return prod_schools;
	}

	@NonNull
	public List<SimpleSchool> getSandboxSchools() {
		return sandbox_schools;
	}

	/**
	 * Null when the client has no sandbox school.
	 */
	public @Nullable SimpleSchool getFirstSandboxSchool() {
		// The first sandbox school in list order is the one used; an empty list gives null rather
		// than an exception.
		return sandbox_schools.isEmpty() ? null : sandbox_schools.get(0);
	}
}
