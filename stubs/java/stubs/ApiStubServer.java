/*
 * Stands in for the school's REST API server (base path /api/v1), which can't be had here: an
 * in-process HTTP server that answers the app's SLMAPIBridge on the paths ResourceFactory names,
 * from the seed in stub-seed.json and from what it is sent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API server stand-in. Logins ("OToke key:login:password") open sessions; SESSION requests
 * ("OSess id") of an unknown session and TOKEN requests ("OToke key") with another key get 401.
 * Everything it is sent is kept in its state, a JSON object shaped like the seed.
 */
public final class ApiStubServer {

	/** The port of the app's API url string resource. */
	public static final int DEFAULT_PORT = 18080;
	private static final String BASE_PATH = "/api/v1";

	private final HttpServer server;
	private final JSONObject state;

	private ApiStubServer(HttpServer server, JSONObject state) {
		this.server = server;
		this.state = state;
	}

	public static ApiStubServer start() {
		return start(DEFAULT_PORT);
	}

	/**
	 * Starts on localhost; port 0 takes any free port.
	 */
	public static ApiStubServer start(int port) {
		try (InputStream seed = ApiStubServer.class.getResourceAsStream("/stub-seed.json")) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ApiStubServer stub = new ApiStubServer(server, new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8)));
			server.createContext(BASE_PATH, stub::handle);
			server.start();
			return stub;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://localhost:" + port() + BASE_PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A copy of the kept state: the seed's keys, with the sessions, posts, threads, memberships
	 * (users' group_ids), verification mails and analytics records sent so far.
	 */
	public synchronized JSONObject state() {
		return new JSONObject(state.toString());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int code;
		String body;
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
			String[] segments = path.replaceFirst("^/", "").split("/");
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Header bytes arrive as ISO-8859-1 characters; the app sends UTF-8.
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			auth = auth == null ? null : new String(auth.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String[] answer = answer(exchange.getRequestMethod() + " " + segments[0] + (segments.length < 2 ? "" : segments[1].equals("me") ? " me" : " id"),
					segments.length > 1 ? segments[1] : null, exchange.getRequestURI().getRawQuery(), auth == null ? "" : auth,
					sent.isEmpty() ? new JSONObject() : new JSONObject(sent));
			code = Integer.parseInt(answer[0]);
			body = answer[1];
		} catch (Exception e) {
			// Android's JSONException is a checked exception: a body that is not JSON lands here too.
			code = 400;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The code and body that answer a request; route is "<method> <resource>", plus " me" or " id"
	 * when the path names the caller's own or another one.
	 */
	private String[] answer(String route, String id, String query, String auth, JSONObject sent) {
		if (route.equals("POST sessions")) {
			return login(auth);
		}
		boolean tokenRoute = route.equals("GET clients me") || route.equals("GET schools id") || route.equals("GET campus_services")
				|| route.equals("PUT verification_emails") || route.equals("POST analytics_records");
		JSONObject user = tokenRoute ? null : sessionUser(auth);
		if (tokenRoute ? !auth.equals("OToke " + state.getString("api_key")) : user == null) {
			return reply(401, "");
		}
		switch (route) {
			case "GET clients me":
				return reply(200, state.getJSONObject("client"));
			case "GET schools id":
				return found(find("schools", id), 200);
			case "GET campus_services":
				return reply(200, filter("campus_services", "school_id", queryParam(query, "school_id")));
			case "PUT verification_emails":
				if (findBy("users", "email", sent.optString("email")) == null) {
					return reply(404, "unknown email");
				}
				state.getJSONArray("verification_emails").put(sent);
				return reply(200, "Verification email sent");
			case "POST analytics_records":
				state.getJSONArray("analytics_records").put(sent);
				return reply(201, sent);
			case "GET users me":
				if (!user.getBoolean("verified")) {
					return reply(403, "user_verify");
				}
				if (user.getBoolean("restricted")) {
					return reply(403, "user_restricted");
				}
				return reply(200, new JSONObject().put("id", user.get("id")).put("email", user.get("email")).put("username", user.get("username")));
			case "GET social_groups id":
				return found(find("social_groups", id), 200);
			case "GET social_groups":
				JSONArray groups = new JSONArray();
				JSONArray groupIds = user.getJSONArray("group_ids");
				for (int i = 0; i < groupIds.length(); i++) {
					groups.put(find("social_groups", groupIds.optString(i)));
				}
				return reply(200, groups);
			case "POST social_group_members":
				JSONObject group = find("social_groups", sent.optString("group_id"));
				if (group != null && indexOf(user.getJSONArray("group_ids"), group.getLong("id")) < 0) {
					user.getJSONArray("group_ids").put(group.getLong("id"));
				}
				return found(group, 201);
			case "DELETE social_group_members id":
				int index = indexOf(user.getJSONArray("group_ids"), Long.parseLong(id));
				if (index < 0) {
					return reply(404, "");
				}
				user.getJSONArray("group_ids").remove(index);
				return reply(200, "");
			case "GET social_group_threads id":
				return found(find("social_group_threads", id), 200);
			case "POST social_group_threads":
				return create("social_group_threads", find("social_groups", sent.optString("group_id")),
						new JSONObject().put("group_id", sent.getLong("group_id")).put("message", richText(new JSONObject(), sent)));
			case "PUT social_group_threads id":
				return edit(find("social_group_threads", id), "message", sent);
			case "POST channel_posts":
				return create("channel_posts", find("channels", sent.optString("channel_id")), new JSONObject().put("channel_id", sent.getLong("channel_id"))
						.put("has_interpolated_rich_text", false).put("message_json", richText(new JSONObject(), sent)));
			case "PUT channel_posts id":
				return edit(find("channel_posts", id), "message_json", sent);
			case "PUT channel_comments id":
				return edit(find("channel_comments", id), "message_json", sent);
			default:
				return reply(404, "");
		}
	}

	private String[] login(String auth) {
		String[] credentials = auth.startsWith("OToke ") ? auth.substring(6).split(":", 3) : new String[0];
		if (credentials.length < 3 || !credentials[0].equals(state.getString("api_key"))) {
			return reply(401, "");
		}
		JSONObject user = findBy("users", "email", credentials[1]);
		if (user == null || !user.getString("password").equals(credentials[2])) {
			return reply(401, "");
		}
		JSONObject session = new JSONObject().put("id", String.valueOf(ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE))).put("user_id", user.getLong("id"));
		state.getJSONArray("sessions").put(session);
		return reply(201, new JSONObject().put("id", session.getString("id")));
	}

	private JSONObject sessionUser(String auth) {
		JSONObject session = auth.startsWith("OSess ") ? findBy("sessions", "id", auth.substring(6)) : null;
		return session == null ? null : find("users", session.optString("user_id"));
	}

	/**
	 * Adds item to the collection with the next id when its parent (group, channel) exists.
	 */
	private String[] create(String collection, JSONObject parent, JSONObject item) {
		if (parent == null) {
			return reply(404, "");
		}
		JSONArray items = state.getJSONArray(collection);
		long id = 0;
		for (int i = 0; i < items.length(); i++) {
			id = Math.max(id, items.getJSONObject(i).getLong("id"));
		}
		items.put(item.put("id", id + 1));
		return reply(201, item);
	}

	/**
	 * Applies an edit to the rich text under key: "message_json_patch" is an RFC 7396 merge patch
	 * of it; otherwise "message" and "message_image_ids" replace its text and images.
	 */
	private String[] edit(JSONObject item, String key, JSONObject sent) {
		if (item != null) {
			JSONObject stored = item.getJSONObject(key);
			item.put(key, sent.has("message_json_patch") ? mergePatch(stored, sent.getJSONObject("message_json_patch")) : richText(stored, sent));
		}
		return found(item, 200);
	}

	private JSONObject richText(JSONObject stored, JSONObject sent) {
		JSONObject richText = new JSONObject(stored.toString());
		richText.remove("text");
		richText.remove("images");
		if (!sent.optString("message").isEmpty()) {
			richText.put("text", sent.getString("message"));
		}
		JSONArray imageIds = sent.optJSONArray("message_image_ids");
		if (imageIds != null && imageIds.length() > 0) {
			JSONArray images = new JSONArray();
			for (int i = 0; i < imageIds.length(); i++) {
				images.put(new JSONObject().put("id", imageIds.getString(i)).put("url", baseUrl() + "/images/" + imageIds.getString(i)));
			}
			richText.put("images", images);
		}
		return richText;
	}

	private static Object mergePatch(Object target, Object patch) {
		if (!(patch instanceof JSONObject)) {
			return patch;
		}
		JSONObject result = target instanceof JSONObject ? new JSONObject(target.toString()) : new JSONObject();
		for (Iterator<String> keys = ((JSONObject) patch).keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = ((JSONObject) patch).get(key);
			if (JSONObject.NULL.equals(value)) {
				result.remove(key);
			} else {
				result.put(key, mergePatch(result.opt(key), value));
			}
		}
		return result;
	}

	private JSONObject find(String collection, String id) {
		return findBy(collection, "id", id);
	}

	private JSONObject findBy(String collection, String key, String value) {
		JSONArray items = filter(collection, key, value);
		return items.length() == 0 ? null : items.getJSONObject(0);
	}

	/**
	 * The items whose key has the value (compared as strings); all items when value is null.
	 */
	private JSONArray filter(String collection, String key, String value) {
		JSONArray items = state.getJSONArray(collection);
		JSONArray matching = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (value == null || value.equals(items.getJSONObject(i).optString(key))) {
				matching.put(items.getJSONObject(i));
			}
		}
		return matching;
	}

	private static int indexOf(JSONArray ids, long id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getLong(i) == id) {
				return i;
			}
		}
		return -1;
	}

	private static String queryParam(String query, String name) {
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith(name + "=")) {
				return URLDecoder.decode(param.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String[] found(JSONObject item, int code) {
		return item == null ? reply(404, "") : reply(code, item);
	}

	private static String[] reply(int code, Object body) {
		return new String[] { String.valueOf(code), body.toString() };
	}
}
