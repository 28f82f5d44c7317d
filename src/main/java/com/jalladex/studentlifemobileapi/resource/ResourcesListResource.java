package com.jalladex.studentlifemobileapi.resource;

import java.util.List;

/**
 * A response that is a JSON array of resources.
 */
public class ResourcesListResource<R> extends AbstractResource {

	public final List<R> list;

	public ResourcesListResource(List<R> list) {
		// Holds the given list itself, not a copy.
		this.list = list;
	}
}
