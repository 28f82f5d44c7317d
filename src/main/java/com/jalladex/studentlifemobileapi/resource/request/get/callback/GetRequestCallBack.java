package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * The callback of a GET request.
 */
public class GetRequestCallBack<T> extends AbstractRequestCallBack<T> {
}
