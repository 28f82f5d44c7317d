/*
 * Turns an integer range into the text form that the path parameter base class puts into a request
 * path.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import v5.RangePair;

public class HTTPRequestPathIntegerRangeParam extends AbstractHTTPRequestPathParam<RangePair<Integer, Integer>> {

	public HTTPRequestPathIntegerRangeParam() { }
	
	@Override
	protected String valueToString(RangePair<Integer, Integer> value) {
		return String.valueOf(value.getFirst()) + ";" + String.valueOf(value.getSecond());
	}

}
