/*
 * Runs a JDK HttpServer on loopback, records what each request carries, and checks that
 * MWAPIBridge.Builder.build sends a blocking request and returns the HTTP status and body. The
 * handler runs on a server thread, so what it sees is kept in atomic fields for the test thread to
 * read.
 */
package com.jalladex.middlewareapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MWAPIBridgeTest {

    private HttpServer server;
    private final AtomicReference<String> seenAuth = new AtomicReference<>();
    private final AtomicReference<String> seenBody = new AtomicReference<>();
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mw", exchange -> {
            requests.incrementAndGet();
            seenAuth.set(exchange.getRequestHeaders().getFirst("Authorization"));
            seenBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            // The reply length is sent with the headers before the body is written. Status 202
            // rather than 200 shows that the bridge reports the real code.
            exchange.sendResponseHeaders(202, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsJsonWithSessionAuthAndReturnsCodeAndBody() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/mw";
        // build() performs the request itself and returns the Response.
        MWAPIBridge.Response response = new MWAPIBridge.Builder()
                .url(url)
                .credentials(new MWAPICredentials("ann", "s-42"))
                .data("{\"a\":1}".getBytes(StandardCharsets.UTF_8))
                .build();

        assertEquals(202, response.httpCode);
        assertEquals("{\"ok\":true}", new String(response.data, StandardCharsets.UTF_8));
        // The Authorization header uses the MWSessionAuth scheme, then a fixed prefix and both
        // credential values joined by colons.
        assertEquals("MWSessionAuth rea:ann:s-42", seenAuth.get());
        assertEquals("{\"a\":1}", seenBody.get());
    }

    @Test
    public void malformedUrlGives999WithoutRequest() {
        // An unparseable URL yields code 999 and null data, and no request reaches the server.
        MWAPIBridge.Response response = new MWAPIBridge.Builder().url("not a url").build();

        assertEquals(999, response.httpCode);
        assertNull(response.data);
        assertEquals(0, requests.get());
    }
}
