/*
 * Drives SLMAPIBridge end to end over real HTTP. Each test builds a bridge on the URL of a fresh
 * ApiStubServer, or of a small local HttpServer when it needs 503 answers or the raw request path,
 * then checks the codes and decoded resources handed to the request callbacks. Those callbacks
 * block in waitAndGetResult, so results are read in call order. Failures the bridge reports to the
 * app (network, unverified, restricted) are gathered as strings in appErrors. The cachedAccount
 * field is what the bridge's credential supplier hands back when the bridge needs to log in again.
 */
package com.jalladex.studentlifemobileapi;

import static com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION;
import static com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupMember;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.VerificationEmail;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.DeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.PostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.PutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.GetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiStubServer;
import v5.Pair;
import v5.RangePair;

/**
 * SLMAPIBridge against the API server stand-in (and, for 503 and the request path, a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeTest {

	/**
	 * Started on a free port before each test, so the sessions, threads and memberships it keeps
	 * never carry over from one test to the next.
	 */
	private ApiStubServer stub;
	/**
	 * Only set by localServer(), so it stays null in tests that use the stub alone; stopServers
	 * checks for that.
	 */
	private HttpServer localServer;
	/**
	 * Filled by the bridge's Callback, which may run off the test thread, so tests take entries
	 * with poll and a timeout instead of reading at once.
	 */
	private final BlockingQueue<String> appErrors = new LinkedBlockingQueue<>();
	/**
	 * Appended from the HttpServer handler thread and read from the test thread, hence a
	 * copy-on-write list; it holds raw paths so characters such as ';' are seen exactly as sent.
	 */
	private final List<String> localPaths = new CopyOnWriteArrayList<>();
	/**
	 * The supplier lambda reads this field on each call instead of capturing its value, so a test
	 * can change or null it after the bridge is built; null leaves the bridge no account to log in
	 * again with.
	 */
	private Pair<String, String> cachedAccount;

	@Before
	public void startStub() {
		stub = ApiStubServer.start(0);
	}

	@After
	public void stopServers() {
		stub.stop();
		if (localServer != null) {
			localServer.stop(0);
		}
	}

	private SLMAPIBridge bridge(String serviceUrl) {
		// Each call gives a new bridge holding its own currentSession, so logging in on one bridge
		// does not affect another.
		SLMAPIBridge bridge = new SLMAPIBridge(new SLMAPIBridgeProperties(serviceUrl, "student-life-dev-key", "1.0"), () -> cachedAccount);
		// Each failure kind becomes a fixed string so a test can assert which callback fired.
		bridge.setCallback(new SLMAPIBridge.Callback() {
			@Override public void networkErrorOccurred() { appErrors.add("network"); }
			@Override public void userVerifyErrorOccurred() { appErrors.add("user_verify"); }
			@Override public void userRestrictedErrorOccurred() { appErrors.add("user_restricted"); }
		});
		return bridge;
	}

	/** A server that answers 503 to its first busyAnswers requests, then 200 with an empty list. */
	private String localServer(int busyAnswers) throws Exception {
		// getAndDecrement returns the count before lowering it: with busyAnswers 1 the first
		// request sees 1 and gets 503 and the second sees 0 and gets 200; with 0 every request
		// gets 200.
		AtomicInteger busy = new AtomicInteger(busyAnswers);
		localServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		localServer.createContext("/", exchange -> {
			localPaths.add(exchange.getRequestURI().getRawPath());
			boolean unavailable = busy.getAndDecrement() > 0;
			// Length -1 sends the 503 with no body; 2 is the byte length of "[]", an empty list
			// that getList can decode.
			exchange.sendResponseHeaders(unavailable ? 503 : 200, unavailable ? -1 : 2);
			exchange.getResponseBody().write(unavailable ? new byte[0] : "[]".getBytes());
			exchange.close();
		});
		localServer.start();
		// Uses the same /api/v1 base path as the stub, so every recorded path starts with it.
		return "http://127.0.0.1:" + localServer.getAddress().getPort() + "/api/v1";
	}

	/** Log in, GET a group, POST a thread, PUT it, DELETE a membership, read them back. */
	@Test
	public void loggedInUserRunsOneRequestPerVerb() {
		SLMAPIBridge bridge = bridge(stub.baseUrl());
		assertEquals(201, bridge.login("verified@student.test", "verified-pass").getHttpResponseCode());
		assertTrue(bridge.isSessionValid());

		GetRequestCallBack<SocialGroup> group = new GetRequestCallBack<>();
		// The path parameter 200L is the group id; max_message_length comes from the stub's seeded
		// group.
		bridge.get(new GetRequestParamSet<>(SocialGroup.class, SESSION, 200L), group);
		assertEquals(Integer.valueOf(500), group.waitAndGetResult().resource.max_message_length);

		PostRequestCallBack<SocialGroupThread> created = new PostRequestCallBack<>();
		// The stub builds the thread's message from message and message_image_ids and turns each
		// image id into an object with id and url, which is why the id is read back under images.
		bridge.post(new PostRequestParamSet<>(SocialGroupThread.class, SESSION, new JSONObject().put("group_id", 200L).put("message", "Hi")
				.put("message_image_ids", new JSONArray().put("img-9"))), SocialGroupThread.class, created);
		SocialGroupThread thread = created.waitAndGetResult().resource;
		assertEquals("img-9", thread.message.getJSONArray("images").getJSONObject(0).getString("id"));

		PutRequestCallBack<SocialGroupThread> edited = new PutRequestCallBack<>();
		// Sends only new text with no image ids: the stub's rich-text rebuild removes both text
		// and images before adding what was sent, so the stored message keeps only the new text.
		bridge.put(new PutRequestParamSet<>(SocialGroupThread.class, SESSION, thread.id, new JSONObject().put("message", "Edited")),
				SocialGroupThread.class, edited);
		assertEquals(200, edited.waitAndGetResult().getHttpResponseCode());
		GetRequestCallBack<SocialGroupThread> readBack = new GetRequestCallBack<>();
		bridge.get(new GetRequestParamSet<>(SocialGroupThread.class, SESSION, thread.id), readBack);
		// The exact string match would fail if any images key had survived the edit.
		assertEquals("{\"text\":\"Edited\"}", readBack.waitAndGetResult().resource.message.toString());

		DeleteRequestCallBack<SocialGroupMember> left = new DeleteRequestCallBack<>();
		// Removes group 200 from the logged-in user's group_ids; the stub answers 404 when the
		// user is not a member.
		bridge.delete(new DeleteRequestParamSet<>(SocialGroupMember.class, SESSION, 200L), left);
		assertEquals(200, left.waitAndGetResult().getHttpResponseCode());
		GetRequestCallBack<ResourcesListResource<SocialGroup>> groups = new GetRequestCallBack<>();
		// A null path parameter lists the whole collection; the stub returns one group per
		// remaining group_id, so an empty list means the delete left no memberships.
		bridge.getList(new GetRequestParamSet<>(SocialGroup.class, SESSION, null), groups);
		assertTrue(groups.waitAndGetResult().resource.list.isEmpty());
	}

	@Test
	public void wrongPasswordOpensNoSession() {
		SLMAPIBridge bridge = bridge(stub.baseUrl());
		// The stub answers 401 when the password differs, and the bridge must not keep a session
		// after that.
		assertEquals(401, bridge.login("verified@student.test", "wrong").getHttpResponseCode());
		assertFalse(bridge.isSessionValid());
	}

	@Test
	public void nonAsciiLoginAndPasswordAreSent() {
		SLMAPIBridge bridge = bridge(stub.baseUrl());
		// The stub re-reads the Authorization bytes as UTF-8, so the right password matches only
		// if the bridge sent the non-ASCII characters UTF-8 encoded; the 401 first shows the
		// password really is compared.
		assertEquals(401, bridge.login("rené@student.test", "wrong-clé").getHttpResponseCode());
		assertEquals(201, bridge.login("rené@student.test", "clé-pass").getHttpResponseCode());
	}

	@Test
	public void staleSessionIsReplacedFromTheCachedAccount() {
		cachedAccount = new Pair<>("verified@student.test", "verified-pass");
		SLMAPIBridge bridge = bridge(stub.baseUrl());
		// The stub has no session with this id, so the GET first gets 401; the user can only be
		// read if the bridge logs in again from cachedAccount and repeats the request.
		bridge.currentSession = new Session("{\"id\":\"stale\"}");
		GetRequestCallBack<User> user = new GetRequestCallBack<>();
		bridge.get(new GetRequestParamSet<>(User.class, SESSION, "me"), user);
		assertEquals("vera", user.waitAndGetResult().resource.username);
		String fresh = bridge.currentSession.id;
		assertNotEquals("stale", fresh);

		cachedAccount = null;
		// Asking to replace an id that is no longer the current one returns the session already
		// held, even with no cached account to log in with.
		assertEquals(fresh, bridge.connectFromCachedCredentialsBlocking("stale").id);
		// Declaring the current session stale when there is nothing to log in with yields null and
		// leaves no valid session.
		assertNull(bridge.connectFromCachedCredentialsBlocking(fresh));
		assertFalse(bridge.isSessionValid());
	}

	@Test
	public void unverifiedAndRestrictedUsersReachTheCallback() throws Exception {
		// Both users log in without error; the stub answers 403 on GET users/me with the reason as
		// the body, and checks verified before restricted.
		for (String name : new String[] { "unverified", "restricted" }) {
			SLMAPIBridge bridge = bridge(stub.baseUrl());
			bridge.login(name + "@student.test", name + "-pass");
			GetRequestCallBack<User> user = new GetRequestCallBack<>();
			bridge.get(new GetRequestParamSet<>(User.class, SESSION, "me"), user);
			assertEquals(403, user.waitAndGetResult().getHttpResponseCode());
			// appErrors is shared by both iterations, so each poll takes the one entry produced by
			// that iteration's 403, waiting up to 5 seconds for the callback.
			assertEquals(name.equals("unverified") ? "user_verify" : "user_restricted", appErrors.poll(5, SECONDS));
		}
	}

	@Test
	public void plainTextBodyIsReadAsPlainTextOnlyAndOtherwiseGivesMinusTwo() {
		SLMAPIBridge bridge = bridge(stub.baseUrl());
		JSONObject email = new JSONObject().put("email", "unverified@student.test");
		PutRequestCallBack<PlainTextResource> sent = new PutRequestCallBack<>();
		// TOKEN auth with a null id; the stub checks that the email belongs to a user and answers
		// with a text/plain body.
		bridge.put(new PutRequestParamSet<>(VerificationEmail.class, TOKEN, null, email), PlainTextResource.class, sent);
		assertEquals("Verification email sent", sent.waitAndGetResult().resource.text);
		PutRequestCallBack<User> undecodable = new PutRequestCallBack<>();
		// The same text body cannot be parsed as a User, which the bridge reports as code -2; this
		// call also records a second verification mail in the stub.
		bridge.put(new PutRequestParamSet<>(VerificationEmail.class, TOKEN, null, email), User.class, undecodable);
		assertEquals(-2, undecodable.waitAndGetResult().getHttpResponseCode());
	}

	@Test
	public void closedPortIsRetriedThenReportedAsNetworkError() throws Exception {
		int port;
		// Binding to port 0 and closing at once yields a port that was free a moment ago, so
		// nothing listens there when the bridge connects.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		long start = System.currentTimeMillis();
		GetRequestCallBack<Client> client = new GetRequestCallBack<>();
		bridge("http://127.0.0.1:" + port + "/api/v1").get(new GetRequestParamSet<>(Client.class, TOKEN, "me"), client);
		// -1 is the code the callback gets when no HTTP answer arrived at all.
		assertEquals(-1, client.waitAndGetResult().getHttpResponseCode());
		// A lower bound only: it holds when the bridge waits at least 500 ms per attempt, so a
		// constant of 3 would need at least 1500 ms.
		assertTrue(System.currentTimeMillis() - start >= SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER * 500L);
		assertEquals("network", appErrors.poll(5, SECONDS));
	}

	@Test
	public void unavailableServerIsAskedAgain() throws Exception {
		GetRequestCallBack<ResourcesListResource<ChannelPost>> posts = new GetRequestCallBack<>();
		// One 503 followed by a 200, so the request can only succeed through a retry.
		bridge(localServer(1)).getList(new GetRequestParamSet<>(ChannelPost.class, TOKEN, null), posts);
		assertEquals(200, posts.waitAndGetResult().getHttpResponseCode());
		// Exactly two requests reached the server, so the bridge stopped retrying once it got the
		// 200.
		assertEquals(2, localPaths.size());
	}

	/** A range path parameter is written "first;second" into the request path. */
	@Test
	public void rangePathParameterReachesTheServer() throws Exception {
		GetRequestCallBack<ResourcesListResource<ChannelPost>> posts = new GetRequestCallBack<>();
		bridge(localServer(0)).getList(new GetRequestParamSet<>(ChannelPost.class, TOKEN,
				new HTTPRequestPathIntegerRangeParam().setValue(new RangePair<>(10, 20))), posts);
		assertEquals(200, posts.waitAndGetResult().getHttpResponseCode());
		// getRawPath keeps the ';' unescaped, so this compares the path as it was actually sent.
		assertEquals("/api/v1/channel_posts/10;20", localPaths.get(0));
	}
}
