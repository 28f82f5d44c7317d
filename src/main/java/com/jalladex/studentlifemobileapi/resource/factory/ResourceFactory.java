package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AnalyticsRecordResource;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupMember;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.VerificationEmail;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import q5.JsonUtils;

/**
 * Knows the API path of each requested resource, and builds resources through their JSONObject
 * constructor (PlainTextResource through its body string).
 */
public final class ResourceFactory {

	/**
	 * Filled once in the static block and only read after that; a class that isn't put here has no
	 * path.
	 */
	private static final Map<Class<?>, String> RESOURCE_PATHS = new HashMap<>();

	static {
		RESOURCE_PATHS.put(Session.class,                 "/sessions");
		RESOURCE_PATHS.put(User.class,                    "/users");
		RESOURCE_PATHS.put(Client.class,                  "/clients");
		RESOURCE_PATHS.put(School.class,                  "/schools");
		RESOURCE_PATHS.put(CampusService.class,           "/campus_services");
		RESOURCE_PATHS.put(SocialGroup.class,             "/social_groups");
		RESOURCE_PATHS.put(SocialGroupMember.class,       "/social_group_members");
		RESOURCE_PATHS.put(SocialGroupThread.class,       "/social_group_threads");
		RESOURCE_PATHS.put(ChannelPost.class,             "/channel_posts");
		RESOURCE_PATHS.put(ChannelComment.class,          "/channel_comments");
		RESOURCE_PATHS.put(VerificationEmail.class,       "/verification_emails");
		RESOURCE_PATHS.put(AnalyticsRecordResource.class, "/analytics_records");
	}

	private ResourceFactory() { }

	/**
	 * The path under the service url, e.g. "/social_groups"; a class with no path throws.
	 */
	@NonNull
	public static String getResourcePath(Class<?> resourceClass) {
		// Keyed by exact class, so a subclass of a listed resource finds no path.
		String path = RESOURCE_PATHS.get(resourceClass);
		if (path == null) {
			throw new IllegalArgumentException("No API path for " + resourceClass.getName());
		}
		return path;
	}

	/**
	 * Builds the resource from a response body: the body itself for PlainTextResource, a JSON
	 * object otherwise.
	 */
	public static <R> R createResourceFromJSON(Class<R> resourceClass, String body) {
		// Compared by identity, so only PlainTextResource itself gets the raw body; every other
		// class needs a JSON object body.
		if (resourceClass == PlainTextResource.class) {
			return resourceClass.cast(new PlainTextResource(body));
		}
		// new JSONObject throws on a body that is not a JSON object, e.g. a JSON array or plain
		// text.
		return createResourceFromJSON(resourceClass, new JSONObject(body));
	}

	/**
	 * What the resource's constructor throws (e.g. on a missing required key) is thrown again,
	 * wrapped when checked.
	 */
	public static <R> R createResourceFromJSON(Class<R> resourceClass, JSONObject json) {
		try {
			// getConstructor finds only public constructors taking exactly one JSONObject; with
			// none, NoSuchMethodException ends up as IllegalArgumentException.
			return resourceClass.getConstructor(JSONObject.class).newInstance(json);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped, so a JSONException for a missing key
			// reaches the caller as itself.
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalArgumentException(cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Null when the key is missing or JSON null.
	 */
	public static @Nullable <R> R createResourceFromJSON(Class<R> resourceClass, JSONObject parent, String key) {
		// A key that holds something other than an object still throws in getJSONObject.
		return JsonUtils.hasValue(parent, key) ? createResourceFromJSON(resourceClass, parent.getJSONObject(key)) : null;
	}

	public static <R> List<R> createResourcesListFromJSON(Class<R> resourceClass, String jsonArray) {
		// The body must be a JSON array; an object body throws.
		return createResourcesListFromJSON(resourceClass, new JSONArray(jsonArray));
	}

	/**
	 * The array under key is required: a missing key throws.
	 */
	public static <R> List<R> createResourcesListFromJSON(Class<R> resourceClass, JSONObject parent, String key) {
		return createResourcesListFromJSON(resourceClass, parent.getJSONArray(key));
	}

	private static <R> List<R> createResourcesListFromJSON(Class<R> resourceClass, JSONArray array) {
		List<R> list = new ArrayList<>();
		// An empty array gives an empty list; an element that is not an object, null included,
		// throws, and no partial list is returned.
		for (int i = 0; i < array.length(); i++) {
			list.add(createResourceFromJSON(resourceClass, array.getJSONObject(i)));
		}
		return list;
	}
}
