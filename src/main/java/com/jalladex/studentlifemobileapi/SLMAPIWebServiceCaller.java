/*
 * Builds HTTP requests to the service, sends them synchronously with OkHttp and wraps each answer
 * in an SLMAPIRequestResult. Each resource method calls a per-verb helper, which gets the URL and
 * Authorization header from createBaseRequestBuilder and then calls buildAndExecuteHttpRequest to
 * collect the code, headers and body. When the code equals the parameter set's expected success
 * code, the body is deserialized through ResourceFactory. If deserialization throws, the code is
 * replaced by -2, while -1 means no response was obtained. Authentication takes its own path: it
 * posts to the Session resource path with credentials in the header and expects 201.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import log.ApiLog;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.CommonUtils;

public class SLMAPIWebServiceCaller {  

	private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
	/**
	 * Pagination links read from this header are handed to PaginatedResourcesListResource along
	 * with the list.
	 */
	private static final String PAGINATION_LINKS_HEADER_NAME = "Link";

	private final SLMAPIBridgeProperties bridgeProperties;
	/**
	 * One client serves every call made through this instance.
	 */
	final OkHttpClient okHttpClient;

	protected SLMAPIWebServiceCaller(SLMAPIBridgeProperties bridgeProperties) {
		this.bridgeProperties = bridgeProperties;
		okHttpClient = new OkHttpClient();
	}

	/**
	 * The body holds the school group id when it is given, otherwise the school id. With neither,
	 * it is an empty JSON object.
	 */
	private SLMAPIRequestResult<Session> authenticateRun(Long schoolGroupId, Long schoolId, String login, String password) { 
		final String authenticationURL = bridgeProperties.getServiceURL() + ResourceFactory.getResourcePath(Session.class) +  "?ver=" + bridgeProperties.getAppVersion();
		JSONObject body = new JSONObject();
		try {
			if(schoolGroupId != null) { body.put("school_group_id", schoolGroupId);}
			else if(schoolId != null) {body.put("school_id", schoolId);}
		} catch(Throwable e) { e.printStackTrace(); }

		Request.Builder requestBuilder = new Request.Builder().url(authenticationURL);
		// The header value takes the form "OToke <apiKey>:<login>:<password>". For example, key K,
		// login a and password b give "OToke K:a:b".
		String authHeaderValue = "OToke " + bridgeProperties.getAPIKey();
		authHeaderValue = authHeaderValue + ":" + login + ":" + password;
		// The login and password may hold any character: the value is sent as UTF-8.
		requestBuilder.headers(new Headers.Builder().addUnsafeNonAscii(AUTHORIZATION_HEADER_NAME, authHeaderValue).build());
		requestBuilder.post(AbstractEditRequestParamSet.getRequestBody(body.toString()));
		SLMAPIHTTPRequestResponse resp = buildAndExecuteHttpRequest(requestBuilder);
		// Only a 201 is parsed into a Session. Any other code returns a null resource that keeps
		// the raw response.
		if(resp.responseCode == HttpURLConnection.HTTP_CREATED) {
			try {
				Session session = new Session(resp.responseBody);
				return new SLMAPIRequestResult<Session>(session, resp, null);
			} catch(Throwable e) {
				// A Session that cannot be built turns the code into -2 but keeps the URL, headers
				// and body for logging.
				SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
				return new SLMAPIRequestResult<Session>(null, respNew, null);
			}
		} else {
			return new SLMAPIRequestResult<Session>(null, resp, null);
		}
	}

	/**
	 * Blocks the calling thread until the call ends. Any throwable is logged, not rethrown. If it
	 * happens before the code is read, the code stays -1 and the headers stay null. If reading the
	 * body fails after that, the real code is kept with a null body.
	 */
	private SLMAPIHTTPRequestResponse buildAndExecuteHttpRequest(Request.Builder requestBuilder) {

		// -1 stays when no HTTP response could be obtained
		int responseCode = -1;
		String responseBody = null;
		Map<String, String> responseHeadersMap = null;
		Request request = requestBuilder.build();
		try {
			Response response = okHttpClient.newCall(request).execute();

			responseHeadersMap = getOKHttpResponseHeadersMap(response);
			responseCode = response.code();

			responseBody = response.body().string();
		} catch (Throwable e) { ApiLog.logError(ApiLog.LogCategory.WS_API_CALLS, "SLMAPIHTTPRequestResponse.executeHttpQuery - Exception occurred in HTTP Query: " + e.getMessage(), true); }

		// The URL is taken from the built request, so it is there even when the call failed.
		HttpUrl requestUrl = request.url();
		String initialQueryURL = requestUrl == null ? "" :  requestUrl.toString();
		return new SLMAPIHTTPRequestResponse(initialQueryURL, responseCode, responseHeadersMap, responseBody);
	} 

	/**
	 * A full URL override is returned as it is, with no version or language parameters added.
	 * Otherwise the URL is the base (the WS override or the service URL), then the resource path,
	 * path params and query string.
	 */
	private String buildQueryHttpUrl(@NonNull AbstractHTTPRequestParamSet requestParams) {
		String fullHttpUrlOverride = requestParams.getFullHttpURLOverride();
		if(fullHttpUrlOverride != null) {
			return fullHttpUrlOverride;
		}
		String wsUrlOverride = requestParams.getWSURLOverride();
		String baseURL = wsUrlOverride != null ? wsUrlOverride : bridgeProperties.getServiceURL();
		return baseURL + requestParams.getResourcePath() + requestParams.getPathParams() + buildQueryStringParams(requestParams);
	}

	private <T extends AbstractResource> String buildQueryStringParams(AbstractHTTPRequestParamSet<T> requestParams) {
		// The parameter set's string is appended as it is, so it must bring its own separators.
		// For example, version 5, language en and "&page=2" give "?ver=5&lang=en&page=2".
		return "?ver=" + bridgeProperties.getAppVersion() + "&lang=" + CommonUtils.getLanguageCode() + requestParams.getQueryStringParams();
	}

	@NonNull 
	private Request.Builder createBaseRequestBuilder(String sessionId, AbstractHTTPRequestParamSet requestParams) {
		String urlToQuery = buildQueryHttpUrl(requestParams);
		AbstractHTTPRequestParamSet.RequiredAuthenticationType authType = requestParams.getAuthenticationType();
		Request.Builder requestBuilder = new Request.Builder().url(urlToQuery);
		// SESSION gives "OSess <id>" and TOKEN gives "OToke <key>". Any other type still sets the
		// header, but with an empty value. A null session id under SESSION yields "OSess null" by
		// string concatenation.
		String authHeaderValue = AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(authType) ? sessionIdToAuthHeaderValue(sessionId) 
				: (AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(authType) ?  getTokenAuthHeaderValue(requestParams) : "");
		requestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		return requestBuilder;
	}  

	/**
	 * DELETE sends the body supplied by the parameter set.
	 */
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getDeleteQueryResponse(String sessionId, AbstractDeleteRequestParamSet<T> requestParams) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParams);
		requestBuilder.delete(requestParams.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getGetQueryResponse(String sessionId, AbstractGetRequestParamSet<T> requestParams) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParams);
		requestBuilder.get(); 
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	/**
	 * Returns null for a null response or null headers. For a repeated header name, OkHttp's get
	 * keeps only the last value. Keys keep the case returned by names(), so lookups in this
	 * HashMap, such as for Link, are case-sensitive.
	 */
	private @Nullable Map<String, String> getOKHttpResponseHeadersMap(@Nullable Response response) { 
		if (response == null) { return null; } 
		Map<String, String> headersMap = new HashMap<String, String>();
		try {
			Headers headers = response.headers(); 
			if(headers == null) {return null; }
			for (String key : headers.names()) { headersMap.put(key, headers.get(key)); }
		} catch (Throwable e) { e.printStackTrace(); } 
		return headersMap;
	}
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPostQueryResponse(String sessionId, AbstractPostRequestParamSet<T> requestParams) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParams);
		requestBuilder.post(requestParams.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPutQueryResponse(String sessionId, AbstractPutRequestParamSet<T> requestParams) {
		Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParams);
		requestBuilder.put(requestParams.getRequestBody());
		return buildAndExecuteHttpRequest(requestBuilder);
	}

	/**
	 * The parameter set's API key is used unless CommonUtils.isEmpty rejects it, in which case the
	 * bridge key is used.
	 */
	private String getTokenAuthHeaderValue(@NonNull AbstractHTTPRequestParamSet requestParams) {
		String apiKey = requestParams.getAPIKeyOverride();
		if (CommonUtils.isEmpty(apiKey)) { apiKey = bridgeProperties.getAPIKey(); }
		return "OToke " + apiKey;
	} 

	private static String sessionIdToAuthHeaderValue(String sessionId) {
		return "OSess " + sessionId; 
	}

	protected SLMAPIRequestResult<Session> authenticate(Long schoolGroupId, Long schoolId, String login, String password) {
		return authenticateRun(schoolGroupId, schoolId, login, password);
	}

	/**
	 * Nothing is deserialized, so the resource is always null and callers judge by the response
	 * code.
	 */
	@NonNull
	protected <T extends AbstractResource> SLMAPIRequestResult<T> deleteResource(String sessionId, AbstractDeleteRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getDeleteQueryResponse(sessionId, requestParams);
		return new SLMAPIRequestResult<T>(null, resp, sessionId);
	}

	/**
	 * The shape is shared by the other resource methods. A code other than the expected one
	 * returns a null resource with the raw response. A matching code with a body that fails to
	 * parse returns -2. For example, expecting 200 and getting 404 gives a null resource with 404,
	 * while 200 with malformed JSON gives -2.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<PaginatedResourcesListResource<R>> getPaginatedResourceList(
			String sessionId, Class<R> pojoClass, AbstractGetRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getGetQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				// The Link header value may be null when the server sends none.
				String linkHeader = resp.responseHeadersMap.get(PAGINATION_LINKS_HEADER_NAME);
				return new SLMAPIRequestResult<>(new PaginatedResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(pojoClass, resp.responseBody), linkHeader), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, respNew, sessionId); 
		}
	}

	/**
	 * Deserializes a single object of pojoClass from a GET response.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> getResource(
			String sessionId, Class<R> pojoClass, AbstractGetRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getGetQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<R>(ResourceFactory.createResourceFromJSON(pojoClass, resp.responseBody), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<R>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<R>(null, respNew, sessionId); 
		}
	}

	/**
	 * Deserializes a JSON list of pojoClass from a GET response, without pagination links.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> getResourceList(
			String sessionId, Class<R> pojoClass, AbstractGetRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getGetQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<>(new ResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(pojoClass, resp.responseBody)), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<ResourcesListResource<R>>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<ResourcesListResource<R>>(null, respNew, sessionId); 
		}
	}

	/**
	 * POST whose response body is read as one object of pojoClass.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> postResource(
			String sessionId, Class<R> pojoClass, AbstractPostRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getPostQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<R>(ResourceFactory.createResourceFromJSON(pojoClass, resp.responseBody), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<R>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<R>(null, respNew, sessionId); 
		}
	}

	/**
	 * POST whose response body is read as a list of pojoClass.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> postResourceList(
			String sessionId, Class<R> pojoClass, AbstractPostRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getPostQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<>(new ResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(pojoClass, resp.responseBody)), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<ResourcesListResource<R>>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<ResourcesListResource<R>>(null, respNew, sessionId); 
		}
	}

	/**
	 * PUT whose response body is read as one object of pojoClass.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> putResource(
			String sessionId, Class<R> pojoClass, AbstractPutRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getPutQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<R>(ResourceFactory.createResourceFromJSON(pojoClass, resp.responseBody), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<R>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<R>(null, respNew, sessionId); 
		}
	}

	/**
	 * PUT whose response body is read as a list of pojoClass.
	 */
	@NonNull
	protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> putResourceList(
			String sessionId, Class<R> pojoClass, AbstractPutRequestParamSet<T> requestParams) {
		SLMAPIHTTPRequestResponse resp = getPutQueryResponse(sessionId, requestParams);
		try {
			if(resp.responseCode == requestParams.getExpectedHttpResponseCodeForSuccess()) {
				return new SLMAPIRequestResult<>(new ResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(pojoClass, resp.responseBody)), resp, sessionId);
			} else {
				return new SLMAPIRequestResult<ResourcesListResource<R>>(null, resp, sessionId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			SLMAPIHTTPRequestResponse respNew = new SLMAPIHTTPRequestResponse(resp.initialQueryURL, -2, resp.responseHeadersMap, resp.responseBody);
			return new SLMAPIRequestResult<ResourcesListResource<R>>(null, respNew, sessionId); 
		}
	}

	/**
	 * Pairs the deserialized resource with the raw HTTP response and the session id the request
	 * was sent with. The retry code reads that id to re-authenticate.
	 */
	public static final class SLMAPIRequestResult<R> {

		/**
		 * The resource extracted from  {@link SLMAPIRequestResult#rawHttpResponse} JSON (or null if resource could not be extracted, either because of a error HTTP response or an exception occurring while deserializing the resource)
		 **/
		public final @Nullable R resource;
		public final @NonNull SLMAPIHTTPRequestResponse rawHttpResponse;
		/**
		 * Not final, so it can be changed after construction, unlike the other two fields.
		 */
		public @Nullable String sessionId;

		public SLMAPIRequestResult(@Nullable R resource, @NonNull SLMAPIHTTPRequestResponse rawHttpResponse, @Nullable String sessionId) {
			this.resource = resource;
			this.rawHttpResponse = rawHttpResponse;
			this.sessionId = sessionId;
		}

		/**
		 * Reuses another result's response and session id but carries a different resource.
		 */
		public SLMAPIRequestResult(@NonNull SLMAPIRequestResult requestResult, @Nullable R resource) {
			this(resource, requestResult.rawHttpResponse, requestResult.sessionId);
		}

		/**
		 * Builds a result without any HTTP call, with the given code, no body, no resource and no
		 * session. The request process uses it to report 401 when no session can be made.
		 */
		public SLMAPIRequestResult(int responseCode) {
			this(null , new SLMAPIHTTPRequestResponse(responseCode, null), null );
		}

		/**
		 * Builds a 200 result around a resource that did not come from an HTTP call.
		 */
		public SLMAPIRequestResult(@Nullable R resource) {
			this(resource , new SLMAPIHTTPRequestResponse(HttpURLConnection.HTTP_OK, null), null);
		}

		/**
		 * The limit counts characters: 10*1024 = 10240.
		 */
		private static final int MAX_LOG_PRINTED_BODY_LENGTH = 10*1024; //10KB
		public String getHttpResponseBody() { return rawHttpResponse.responseBody; }
		public int getHttpResponseCode() { return rawHttpResponse.responseCode; }
		/**
		 * These static helpers return null when the result itself is null.
		 */
		@Nullable
		public static <R> String getHttpResponseBody(@Nullable SLMAPIRequestResult<R> result) {
			return result == null ? null : result.getHttpResponseBody();
		}
		@Nullable
		public static <R> Integer getHttpResponseCode(@Nullable SLMAPIRequestResult<R> result) {
			return result == null ? null : Integer.valueOf(result.getHttpResponseCode());
		}
		@Nullable
		public static <R> R getResource(@Nullable SLMAPIRequestResult<R> result) {
			return result == null ? null : result.resource;
		}
		/**
		 * If building the text throws, the message is appended and the closing separator line is
		 * still added.
		 */
		private String toLogStringImpl(AbstractHTTPRequestParamSet<?> requestParams, int remainingAttemptsCount, long queryCompletionTimeInMs) {
			StringBuilder sb = new StringBuilder();

			try {
				sb.append("======================================\n");
				sb.append("| query URL: ").append(rawHttpResponse.initialQueryURL).append("\n");
				sb.append("| remaining attempts counts: ").append(remainingAttemptsCount).append("\n");
				if(requestParams != null) { sb.append(requestParams).append("\n"); }

				sb.append("| query HTTP response code: ").append(rawHttpResponse.responseCode).append("\n");
				sb.append("| query completion time: ").append(queryCompletionTimeInMs).append("ms").append("\n");
				if(resource == null) { sb.append("| resource null, could not be read").append("\n"); }
				else { sb.append("| resource not null, could be read properly").append("\n"); }
				sb.append("| query HTTP response body:").append(getPrintableResponseBody()).append("\n");
			} catch (Throwable e) {
				sb.append("| query log exception : ").append(e.getMessage()).append("\n");
			}
			return sb.append("======================================\n").toString();  
		}
		/**
		 * Checks run in a fixed order: null gives "null", empty gives "", and a body over 10240
		 * characters is truncated without JSON formatting. Otherwise the body is pretty-printed as
		 * a JSON object, then as an array, and if both fail it is returned as it is.
		 */
		private @NonNull String getPrintableResponseBody() {
			String bodyString = rawHttpResponse.responseBody;
			if(bodyString == null) {
				return "null";
			} else if(CommonUtils.isEmpty(bodyString)) {
				return "";
			} else if(bodyString.length() > MAX_LOG_PRINTED_BODY_LENGTH) {
				return CommonUtils.truncate(bodyString, MAX_LOG_PRINTED_BODY_LENGTH);
			} else {
				try {
					JSONObject jsonBody = new JSONObject(bodyString); 
					return jsonBody.toString(1); //indentation level
				} catch (Throwable e2) {
					try {
						JSONArray jsonArrayBody = new JSONArray(bodyString);
						return jsonArrayBody.toString(1);
					} catch (Throwable e3) {
						return bodyString;
					}
				}
			}
		}
		public String toLogString(AbstractHTTPRequestParamSet<?> requestParams, int remainingAttemptsCount, long queryCompletionTimeInMs) {

			// At log level 0 nothing is built and an empty string is returned.
			if(ApiLog.logLevel == 0) { return ""; }
			try {
				return toLogStringImpl(requestParams, remainingAttemptsCount, queryCompletionTimeInMs);
			} catch(Throwable e) {
				return "SLMAPIRequestResult.toLogString failed!";
			}
		}
	}
}
