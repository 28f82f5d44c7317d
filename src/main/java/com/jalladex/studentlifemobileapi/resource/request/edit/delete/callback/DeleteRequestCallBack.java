package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * The callback of a DELETE request.
 */
public class DeleteRequestCallBack<T> extends AbstractRequestCallBack<T> {
}
