package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * A typed path parameter of a request; its string is the path segment valueToString writes.
 */
public abstract class AbstractHTTPRequestPathParam<V> {

	private V value;

	/**
	 * Set the value before handing this to a request set, which turns it into its path string
	 * once, at construction.
	 */
	public AbstractHTTPRequestPathParam<V> setValue(V value) {
		this.value = value;
		return this;
	}

	protected abstract String valueToString(V value);

	/**
	 * The path segment.
	 */
	@Override
	public String toString() {
		return valueToString(value);
	}
}
