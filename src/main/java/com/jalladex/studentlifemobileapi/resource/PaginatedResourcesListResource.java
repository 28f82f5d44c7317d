package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One page of a list; the "Link" response header points at the other pages.
 */
public final class PaginatedResourcesListResource<R> extends ResourcesListResource<R> {

	public final @Nullable String linkHeader;

	public PaginatedResourcesListResource(List<R> list, @Nullable String linkHeader) {
		super(list);
		// Null when the response carried no "Link" header; no other page is known then.
		this.linkHeader = linkHeader;
	}
}
