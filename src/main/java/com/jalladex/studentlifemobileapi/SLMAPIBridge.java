package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;

import java.util.function.Supplier;

import concurrency.TaskExecutor;

import v5.Pair;

/**
 * The app's entry to the API: holds the session, logs in (again from the cached account when the
 * server drops the session) and runs each request on the network thread with retries, handing
 * the result to the request's callback and the errors that concern the whole app to the Callback.
 */
public class SLMAPIBridge {

	/**
	 * How many times a request that got no response is sent again.
	 */
	public static final int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 3;

	private final SLMAPIWebServiceCaller webServiceCaller;
	private final Supplier<Pair<String, String>> cachedAccount;
	final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIBridge network");
	Callback callback;
	/**
	 * volatile: set by login() on any thread, cleared by disconnect() without the lock, and read
	 * by requests on the network thread.
	 */
	public volatile @Nullable Session currentSession;

	/**
	 * cachedAccount gives the login and password to log in again with, or null when there is none.
	 */
	public SLMAPIBridge(SLMAPIBridgeProperties properties, Supplier<Pair<String, String>> cachedAccount) {
		this.webServiceCaller = new SLMAPIWebServiceCaller(properties);
		this.cachedAccount = cachedAccount;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Logs in on the calling thread; a created session (201) becomes the current one.
	 */
	public SLMAPIRequestResult<Session> login(String email, String password) {
		SLMAPIRequestResult<Session> result = webServiceCaller.authenticate(null, null, email, password);
		// Only a result carrying a session replaces the current one; a failed login leaves the
		// previous session as it was.
		if (result.resource != null) {
			currentSession = result.resource;
		}
		return result;
	}

	/**
	 * Logs in again from the cached account, unless another thread already replaced the failed
	 * session (null: there was none). Returns the current session, null when the login failed.
	 */
	public synchronized @Nullable Session connectFromCachedCredentialsBlocking(@Nullable String failedSessionId) {
		// Waiters on this lock may find a fresh session here. For example, two requests fail with
		// session "A": the first logs in and gets "B"; the second sees "B" differs from "A" and
		// returns it without logging in again.
		Session session = currentSession;
		if (session != null && !session.id.equals(failedSessionId)) {
			return session;
		}
		// Cleared before logging in, so that if the login fails, no session remains and
		// isSessionValid() is false.
		currentSession = null;
		Pair<String, String> account = cachedAccount.get();
		// With no cached account, this returns null without any network call.
		return account == null ? null : login(account.getFirst(), account.getSecond()).resource;
	}

	public boolean isSessionValid() {
		return currentSession != null;
	}

	/**
	 * Forgets the session; the next SESSION request logs in from the cached account.
	 */
	public void disconnect() {
		currentSession = null;
	}

	public <T extends AbstractResource> void get(final AbstractGetRequestParamSet<T> params, @NonNull AbstractRequestCallBack<T> callback) {
		run(new SLMAPIRequestProcess<T, T>(this) {
			@NonNull
			@Override
			protected SLMAPIRequestResult<T> performRequest(String sessionId, Class<T> returnClass) {
				return webServiceCaller.getResource(sessionId, returnClass, params);
			}
		}, params, params.getResourceClass(), callback);
	}

	/**
	 * Class has no generic form for ResourcesListResource<T>, so the raw class is cast through
	 * Class<?>.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractResource> void getList(final AbstractGetRequestParamSet<T> params, @NonNull AbstractRequestCallBack<ResourcesListResource<T>> callback) {
		run(new SLMAPIRequestProcess<T, ResourcesListResource<T>>(this) {
			@NonNull
			@Override
			protected SLMAPIRequestResult<ResourcesListResource<T>> performRequest(String sessionId, Class<ResourcesListResource<T>> returnClass) {
				// Items are parsed as the params' resource class; the list class passed to run()
				// only types the callback.
				return webServiceCaller.getResourceList(sessionId, params.getResourceClass(), params);
			}
		}, params, (Class<ResourcesListResource<T>>) (Class<?>) ResourcesListResource.class, callback);
	}

	/**
	 * The response body is read as a returnClass resource.
	 */
	public <T extends AbstractResource, R extends AbstractResource> void post(final AbstractPostRequestParamSet<T> params, Class<R> returnClass,
			@NonNull AbstractRequestCallBack<R> callback) {
		run(new SLMAPIRequestProcess<T, R>(this) {
			@NonNull
			@Override
			protected SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> returnClass) {
				return webServiceCaller.postResource(sessionId, returnClass, params);
			}
		}, params, returnClass, callback);
	}

	/**
	 * The response body is read as a returnClass resource.
	 */
	public <T extends AbstractResource, R extends AbstractResource> void put(final AbstractPutRequestParamSet<T> params, Class<R> returnClass,
			@NonNull AbstractRequestCallBack<R> callback) {
		run(new SLMAPIRequestProcess<T, R>(this) {
			@NonNull
			@Override
			protected SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> returnClass) {
				return webServiceCaller.putResource(sessionId, returnClass, params);
			}
		}, params, returnClass, callback);
	}

	/**
	 * The result never holds a resource: success is its response code.
	 */
	public <T extends AbstractResource> void delete(final AbstractDeleteRequestParamSet<T> params, @NonNull AbstractRequestCallBack<T> callback) {
		run(new SLMAPIRequestProcess<T, T>(this) {
			@NonNull
			@Override
			protected SLMAPIRequestResult<T> performRequest(String sessionId, Class<T> returnClass) {
				return webServiceCaller.deleteResource(sessionId, params);
			}
		}, params, params.getResourceClass(), callback);
	}

	private <T extends AbstractResource, R extends AbstractResource> void run(final SLMAPIRequestProcess<T, R> process,
			final AbstractHTTPRequestParamSet<T> params, final Class<R> returnClass, final AbstractRequestCallBack<R> callback) {
		// Queued on the network executor; the caller returns before the request is sent.
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The first argument is the resource type sent; returnClass is the type the body
				// is read as, and the two differ for post and put.
				process.runRequestProcess(params.getResourceClass(), returnClass, params, callback);
			}
		});
	}

	/**
	 * Errors that concern the whole app rather than one request.
	 */
	public interface Callback {

		/**
		 * A request got no response after all its attempts.
		 */
		void networkErrorOccurred();

		/**
		 * The server answered 403 "user_verify": the user has not verified the email yet.
		 */
		void userVerifyErrorOccurred();

		/**
		 * The server answered 403 "user_restricted": the user's privileges are restricted.
		 */
		void userRestrictedErrorOccurred();
	}
}
