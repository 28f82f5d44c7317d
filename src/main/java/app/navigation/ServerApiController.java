/*
 * Wraps the SLMAPIBridge from the app services in typed requests. Blocking getters, called from
 * background work, fetch the client, a school, campus services, the current user and the user's
 * groups. Callback-based calls fetch groups and threads, create or edit posts, comments and
 * threads, and join or leave groups. setServices must run before any request, because every
 * request goes through the bridge field it sets; it also registers this object as the bridge's
 * error callback. Sign-in is forwarded to the session controller.
 */
package app.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.AppServices;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupMember;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.VerificationEmail;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.DeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.PostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.PutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.GetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import session.InternalSessionManager;
import util.Callback;
import util.SimpleCallback;

/**
 * The API calls the controller, its pages and editors make, through the services' SLMAPIBridge;
 * it is also the bridge's Callback for the errors that concern the whole app.
 */
public class ServerApiController implements SLMAPIBridge.Callback {

	/**
	 * The owning navigation controller, used to reach the session controller, the activity, the
	 * groups cache and the error messages.
	 */
	final NavigationController controller;

	/**
	 * Null until setServices runs; every request, getSession and disconnect dereference it.
	 */
	private SLMAPIBridge bridge;

	ServerApiController(@NonNull NavigationController controller, @NonNull InternalSessionManager sessionManager) {
		this.controller = controller;
	}

	void setServices(@NonNull AppServices services) {
		this.bridge = services.getBridge();
		// Registering this object sends network, verification and restriction errors to the three
		// handlers below.
		this.bridge.setCallback(this);
	}

	@Nullable
	Session getSession() {
		// May be null when the bridge holds no session.
		return this.bridge.currentSession;
	}

	/**
	 * Keeps no per-user state: the session is dropped by disconnect.
	 */
	void reset(boolean resetUserData) {
	}

	void disconnect() {
		this.bridge.disconnect();
	}

	/**
	 * Signs in; see SessionController.signIn for the result codes.
	 */
	public void signIn(@NonNull String email, @NonNull String password, @Nullable Callback<Integer> onResult) {
		// The session controller runs sign-in in the background and reports the result code on the
		// UI thread.
		this.controller.sessionController.signIn(email, password, onResult);
	}

	@Override
	public void networkErrorOccurred() {
		// Showing the error is posted to the activity's UI thread, so the bridge can report it
		// from any thread; no response code is passed.
		this.controller.getActivity().runOnUiThread(() -> this.controller.showApiError(null));
	}

	@Override
	public void userVerifyErrorOccurred() {
		this.controller.showUnverifiedMessage();
	}

	@Override
	public void userRestrictedErrorOccurred() {
		this.controller.showRestrictedMessage();
	}

	@Nullable
	private static <T> T await(@NonNull AbstractRequestCallBack<T> callback) {
		// Waits for the request's result and unwraps its resource; a null resource is handed back
		// to the caller.
		return SLMAPIRequestResult.getResource(callback.waitAndGetResult());
	}

	@NonNull
	private static <T> List<T> awaitList(@NonNull AbstractRequestCallBack<ResourcesListResource<T>> callback) {
		ResourcesListResource<T> res = await(callback);
		// A failed list request gives a new empty list rather than null, so callers can iterate
		// without a check.
		return res == null ? new ArrayList<T>() : res.list;
	}

	@Nullable
	SLMAPIRequestResult<Client> getClientBlocking() {
		// The raw result is returned instead of the resource, so callers can read the HTTP
		// response code as well.
		GetRequestCallBack<Client> cb = new GetRequestCallBack<>();
		// The client is addressed as "me" and needs only token authentication, so it can be
		// fetched before anyone signs in.
		this.bridge.get(new GetRequestParamSet<>(Client.class, RequiredAuthenticationType.TOKEN, "me"), cb);
		return cb.waitAndGetResult();
	}

	@Nullable
	SLMAPIRequestResult<School> getSchoolBlocking(long schoolId) {
		GetRequestCallBack<School> cb = new GetRequestCallBack<>();
		this.bridge.get(new GetRequestParamSet<>(School.class, RequiredAuthenticationType.TOKEN, schoolId), cb);
		return cb.waitAndGetResult();
	}

	@NonNull
	List<CampusService> getCampusServicesBlocking(long schoolId) {
		GetRequestCallBack<ResourcesListResource<CampusService>> cb = new GetRequestCallBack<>();
		// The collection is requested with no id and filtered by the school_id query; for example,
		// schoolId 12 asks for the campus services with school_id=12.
		this.bridge.getList(new GetRequestParamSet<>(CampusService.class, RequiredAuthenticationType.TOKEN, null).query("school_id", schoolId), cb);
		return awaitList(cb);
	}

	@Nullable
	SLMAPIRequestResult<User> getCurrentUserBlocking() {
		GetRequestCallBack<User> cb = new GetRequestCallBack<>();
		// Unlike the client and school requests, this one uses session authentication, so it only
		// works once a session exists.
		this.bridge.get(new GetRequestParamSet<>(User.class, RequiredAuthenticationType.SESSION, "me"), cb);
		return cb.waitAndGetResult();
	}

	@NonNull
	List<SocialGroup> getMyGroupsBlocking() {
		GetRequestCallBack<ResourcesListResource<SocialGroup>> cb = new GetRequestCallBack<>();
		// No id and no query: the list covers the groups the current session returns.
		this.bridge.getList(new GetRequestParamSet<>(SocialGroup.class, RequiredAuthenticationType.SESSION, null), cb);
		return awaitList(cb);
	}

	void sendVerificationEmail(@NonNull String email, @NonNull AbstractRequestCallBack<PlainTextResource> callback) {
		// The address goes in a PUT body, and the response is read as plain text.
		this.bridge.put(new PutRequestParamSet<>(VerificationEmail.class, RequiredAuthenticationType.TOKEN, null, new JSONObject().put("email", email)),
				PlainTextResource.class, callback);
	}

	public void getSocialGroup(long groupId, @NonNull AbstractRequestCallBack<SocialGroup> callback) {
		// Returns at once; the callback receives the group when the request completes.
		this.bridge.get(new GetRequestParamSet<>(SocialGroup.class, RequiredAuthenticationType.SESSION, groupId), callback);
	}

	public void getThread(long threadId, @NonNull AbstractRequestCallBack<SocialGroupThread> callback) {
		this.bridge.get(new GetRequestParamSet<>(SocialGroupThread.class, RequiredAuthenticationType.SESSION, threadId), callback);
	}

	/**
	 * Joins or leaves the group and updates the groups cache; the callback gets whether it worked.
	 */
	public void setGroupMembership(final long groupId, boolean join, @NonNull final SimpleCallback<Boolean> callback) {
		// Joining posts a membership that carries the group id; leaving deletes the membership
		// addressed by the group id.
		if(join) {
			this.bridge.post(new PostRequestParamSet<>(SocialGroupMember.class, RequiredAuthenticationType.SESSION, new JSONObject().put("group_id", groupId)),
					SocialGroup.class, new PostRequestCallBack<SocialGroup>() {
				@Override
				public void requestResult(@Nullable SocialGroup group, int errorCode, @Nullable String errorMessage) {
					// A returned group means the join worked. It is added to the groups cache
					// before the callback runs, so the caller already sees it cached.
					if(group != null) {
						ServerApiController.this.controller.getSessionManager().getGroupsCache().addGroup(group);
					}
					callback.result(group != null);
				}
			});
		}
		else {
			this.bridge.delete(new DeleteRequestParamSet<>(SocialGroupMember.class, RequiredAuthenticationType.SESSION, groupId), new DeleteRequestCallBack<SocialGroupMember>() {
				@Override
				public void requestResult(@Nullable SocialGroupMember resource, int errorCode, @Nullable String errorMessage) {
					// Leaving counts as done only on HTTP 200; any other code leaves the cache
					// unchanged and reports false.
					boolean left = errorCode == HttpURLConnection.HTTP_OK;
					if(left) {
						ServerApiController.this.controller.getSessionManager().getGroupsCache().removeGroup(groupId);
					}
					callback.result(left);
				}
			});
		}
	}

	@Nullable
	private static JSONArray toJSONArray(@Nullable List<String> imageIds) {
		// Null stays null, so the caller's put leaves the field out of the body.
		return imageIds == null ? null : new JSONArray(imageIds);
	}

	public void createChannelPost(long channelId, @Nullable String message, @Nullable List<String> imageIds, @NonNull AbstractRequestCallBack<ChannelPost> callback) {
		// With org.json, putting a null value removes the key, so a null message or a null image
		// list is left out of the body rather than sent as null.
		JSONObject body = new JSONObject().put("channel_id", channelId).put("message", message).put("message_image_ids", toJSONArray(imageIds));
		this.bridge.post(new PostRequestParamSet<>(ChannelPost.class, RequiredAuthenticationType.SESSION, body), ChannelPost.class, callback);
	}

	/**
	 * Sends either the plain text and image ids, or a merge patch of the stored message_json.
	 */
	public void editChannelPost(long postId, @Nullable String message, @Nullable JSONObject messageJsonPatch, @Nullable List<String> imageIds,
			@NonNull AbstractRequestCallBack<ChannelPost> callback) {
		// Only non-null fields are sent. A message and image ids with a null patch make a
		// plain-text edit; a patch with a null message and image ids sends only
		// message_json_patch.
		JSONObject body = new JSONObject().put("message", message).put("message_json_patch", messageJsonPatch).put("message_image_ids", toJSONArray(imageIds));
		this.bridge.put(new PutRequestParamSet<>(ChannelPost.class, RequiredAuthenticationType.SESSION, postId, body), ChannelPost.class, callback);
	}

	public void editChannelComment(long commentId, @Nullable String message, @Nullable JSONObject messageJsonPatch, @Nullable List<String> imageIds,
			@NonNull AbstractRequestCallBack<ChannelComment> callback) {
		// Same body rules as editChannelPost, sent as a PUT to the comment id.
		JSONObject body = new JSONObject().put("message", message).put("message_json_patch", messageJsonPatch).put("message_image_ids", toJSONArray(imageIds));
		this.bridge.put(new PutRequestParamSet<>(ChannelComment.class, RequiredAuthenticationType.SESSION, commentId, body), ChannelComment.class, callback);
	}

	public void createGroupThread(long groupId, @Nullable String message, @Nullable List<String> imageIds, @NonNull AbstractRequestCallBack<SocialGroupThread> callback) {
		// The thread is created in the group named by group_id; null fields are left out as above.
		JSONObject body = new JSONObject().put("group_id", groupId).put("message", message).put("message_image_ids", toJSONArray(imageIds));
		this.bridge.post(new PostRequestParamSet<>(SocialGroupThread.class, RequiredAuthenticationType.SESSION, body), SocialGroupThread.class, callback);
	}

	public void editGroupThread(long threadId, @Nullable String message, @Nullable List<String> imageIds, @NonNull AbstractRequestCallBack<SocialGroupThread> callback) {
		// Thread edits take no JSON patch, only the message and image ids.
		JSONObject body = new JSONObject().put("message", message).put("message_image_ids", toJSONArray(imageIds));
		this.bridge.put(new PutRequestParamSet<>(SocialGroupThread.class, RequiredAuthenticationType.SESSION, threadId, body), SocialGroupThread.class, callback);
	}
}
