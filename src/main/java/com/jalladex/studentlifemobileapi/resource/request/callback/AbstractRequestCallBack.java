package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;

import util.Utils;

/**
 * Receives the result of one API request: override requestResult to act on it, or block on
 * waitAndGetResult.
 */
public abstract class AbstractRequestCallBack<T> {

	private @Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<T> result;
	private boolean completed;

	/**
	 * Keeps the result, calls requestResult, then wakes the threads waiting for it.
	 */
	public void requestCompleted(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<T> result) {
		// The result is kept under the lock, but completed stays false until requestResult
		// returns, so waiters wake only after the override has run.
		synchronized (this) {
			this.result = result;
		}
		try {
			requestResult(result.resource, result.rawHttpResponse.responseCode, result.rawHttpResponse.responseBody);
		} finally {
			synchronized (this) {
				// Set in finally so waiters wake even when requestResult throws; the exception
				// still reaches the caller of requestCompleted.
				completed = true;
				notifyAll();
			}
		}
	}

	/**
	 * Called on the network thread with the resource (null on failure), the HTTP code (or -1 / -2,
	 * see SLMAPIWebServiceCaller) and the response body. Does nothing unless overridden.
	 */
	public void requestResult(@Nullable T resource, int errorCode, @Nullable String errorMessage) { }

	/**
	 * Blocks until the request completed and returns its result; null when the waiting thread is
	 * interrupted first. Never call it on the network thread.
	 */
	public synchronized @Nullable SLMAPIWebServiceCaller.SLMAPIRequestResult<T> waitAndGetResult() {
		// A loop, not a single wait, so a wake-up before completion just waits again.
		while (!completed && !Thread.currentThread().isInterrupted()) {
			Utils.waitOn(this);
		}
		return completed ? result : null;
	}
}
