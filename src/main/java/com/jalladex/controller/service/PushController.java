/*
 * Forwards analytics records to the server through the shared API bridge, as token-authenticated
 * POSTs whose reply is read as plain text and given to a default callback. It holds no state
 * beyond the bridge.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.AnalyticsRecordResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.PostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import tracking.AnalyticsRecord;

/**
 * Sends what the app tracks to the server.
 */
public class PushController {

	private final SLMAPIBridge bridge;

	/**
	 * Package-private, so the controller can be created only from within its package.
	 */
	PushController(@NonNull SLMAPIBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Sends the record in the background, on the bridge's network thread.
	 */
	public void trackAnalytics(@NonNull AnalyticsRecord record) {
		// This returns at once: the record is turned into JSON now on the caller's thread, but it
		// is sent later on the bridge's executor.
		this.bridge.post(new PostRequestParamSet<>(AnalyticsRecordResource.class, RequiredAuthenticationType.TOKEN, record.toJSONObject()),
				PlainTextResource.class, new PostRequestCallBack<PlainTextResource>());
	}
}
