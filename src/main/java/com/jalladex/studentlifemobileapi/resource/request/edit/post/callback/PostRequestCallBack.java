package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * The callback of a POST request.
 */
public class PostRequestCallBack<T> extends AbstractRequestCallBack<T> {
}
