package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * The callback of a PUT request.
 */
public class PutRequestCallBack<T> extends AbstractRequestCallBack<T> {
}
