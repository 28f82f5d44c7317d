/*
 * Runs one API request supplied by a subclass through performRequest and passes its outcome to a
 * callback, retrying or re-authenticating on some failures. The public runRequestProcess starts
 * with the bridge's attempt count. The private overload first makes sure a session exists when the
 * parameters need authentication, then sends the request and checks the response code against the
 * expected success code. On a mismatch, performFailedRequestResult picks what to do from the
 * response code. Every retry is resubmitted to the bridge's networkActionsExecutor instead of
 * looping on the current thread.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

import java.net.HttpURLConnection;

import log.ApiLog;

import utils.CommonUtils;

abstract class SLMAPIRequestProcess<T extends AbstractResource, R extends AbstractResource> {
	
	private final SLMAPIBridge bridge;

	SLMAPIRequestProcess(SLMAPIBridge bridge) {
		this.bridge = bridge;
	}

	@NonNull 
	protected abstract SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> returnClass);

	/**
	 * Only -1 uses the remaining attempt count. The 503 and 401 retries go through the public
	 * overload, which restarts the count at ON_REQUEST_FAIL_ATTEMPTS_NUMBER.
	 */
	private void performFailedRequestResult(
			final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _requestParams, @NonNull AbstractRequestCallBack<R> _callback, 
			final int _remainingAttemptsCount, SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
		int responseCode = result.rawHttpResponse.responseCode;
		// -2: the response could not be deserialized
		if(responseCode == -2) {
			_callback.requestCompleted(result);
			return;
		}
		// -1: no HTTP response was received
		if(responseCode == -1) {
			// Each -1 failure retries with the count lowered by one, so a start of N gives N+1
			// sends. For example, a start of 2 sends at counts 2, 1 and 0, and the callback only
			// gets the failure once the call at 0 fails.
			if(_remainingAttemptsCount <= 0) {
				_callback.requestCompleted(result);
				bridge.callback.networkErrorOccurred();
				return;
			} else {
				// The sleep blocks the current thread before the retry is queued.
				CommonUtils.sleep(500L);
				bridge.networkActionsExecutor.execute(new Runnable() { @Override public void run() { runRequestProcess(_targetClass, _returnClass, _requestParams,_callback, _remainingAttemptsCount-1); } });
				return;
			}
		} else if(responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
			CommonUtils.sleep(1000L);
			bridge.networkActionsExecutor.execute(new Runnable() { @Override public void run() { runRequestProcess(_targetClass, _returnClass, _requestParams,_callback); } });
			return;
		} else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
			// The callback is told first. The bridge callback is then notified only for the two
			// known bodies; any other 403 body just completes.
			_callback.requestCompleted(result); 
			if("user_verify".equals(result.rawHttpResponse.responseBody)) {
				bridge.callback.userVerifyErrorOccurred();
				return;
			}else if("user_restricted".equals(result.rawHttpResponse.responseBody)) { 
				bridge.callback.userRestrictedErrorOccurred();
				return;
			}
		} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			// Tries to rebuild the session from cached credentials, passing the session id that
			// got the 401. The request is retried only if the bridge then reports a valid session.
			bridge.connectFromCachedCredentialsBlocking(result.sessionId);
			if(!bridge.isSessionValid()) {
				_callback.requestCompleted(result); 
				return;
			} else {
				bridge.networkActionsExecutor.execute(new Runnable() { @Override public void run() { runRequestProcess(_targetClass, _returnClass, _requestParams, _callback); } });
				return;
			}
		} else {
			_callback.requestCompleted(result);
			return;
		}
	}

	public final void runRequestProcess(Class<T> targetClass, Class<R> returnClass, AbstractHTTPRequestParamSet<T> requestParams, @NonNull AbstractRequestCallBack<R> callback) {
		runRequestProcess(targetClass, returnClass, requestParams, callback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
	}

	private void runRequestProcess(
			final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> requestParams, @NonNull AbstractRequestCallBack<R> callback, 
			final int remainingAttemptsCount) {
		// The session is read once, so the whole attempt uses the same session.
		Session currentSession = bridge.currentSession;
		if (requestParams.isAuthenticationNeeded()) {
			if(currentSession == null) {
				currentSession = bridge.connectFromCachedCredentialsBlocking(null);
				if(currentSession == null) {
					// No session could be created, so a 401 result with no body is reported
					// without sending anything.
					callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<R>(HttpURLConnection.HTTP_UNAUTHORIZED));
					return;
				}
			}
		}
		// When authentication is not needed and no session exists, the request is sent with a null
		// session id.
		String sessionId = currentSession != null ? currentSession.id : null;
		final long startTime = System.currentTimeMillis();
		SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result = performRequest(sessionId, returnClass);
		final long completionTime = System.currentTimeMillis()- startTime ;
		// Success needs an exact match. A request that expects 201 but gets 200 goes down the
		// failure path.
		if(requestParams.getExpectedHttpResponseCodeForSuccess() == result.rawHttpResponse.responseCode) {
			ApiLog.log(ApiLog.LogCategory.WS_API_CALLS, result.toLogString(requestParams, remainingAttemptsCount, completionTime));
			// Exceptions thrown by the callback on success are caught and printed, so they do not
			// reach the caller or executor. Callbacks called from the failure path are not wrapped
			// this way.
			try {
				callback.requestCompleted(result);
			} catch(Throwable e) {
				e.printStackTrace();
			}
		} else {
			ApiLog.logError(ApiLog.LogCategory.WS_API_CALLS, result.toLogString(requestParams, remainingAttemptsCount, completionTime), true);
			performFailedRequestResult(targetClass, returnClass, requestParams, callback, remainingAttemptsCount, result);
			return;
		}
	}
}
