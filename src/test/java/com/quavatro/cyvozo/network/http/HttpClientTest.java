/*
 * Runs HttpClient.execute against a local JDK HttpServer on a free port and checks how
 * HttpResponse2 reports each outcome. The server answers /api/USER_INFO with the per-case body
 * only when the query carries id=3, and with {} otherwise, so a request that lost Req's id field
 * would not get the body. The cases cover a parsed model on dm_error 0, a failure carrying the
 * server's code and error_msg, the network error code when nothing listens, and ERROR_NO_SESSION
 * for a request that needs a session when none is set.
 */
package com.quavatro.cyvozo.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    /**
     * Response model: its public fields are named as the JSON keys dm_error and nick.
     */
    public static class Model {
        public int dm_error;
        public String nick;
    }

    @NetworkBuilderAnnotations.ApiInfo
    static class Req extends ParamEntity {
        public int id = 3;
    }

    /**
     * Marked as needing a session; no session is supplied anywhere in this class.
     */
    @NetworkBuilderAnnotations.ApiInfo(needSession = true)
    static class SessionReq extends ParamEntity {
    }

    private HttpServer server;
    private String body;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the request
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/USER_INFO", exchange -> {
            final byte[] bytes = (exchange.getRequestURI().getQuery().contains("id=3") ? body : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Points the request at the local server by setting requestUrl, then runs it with TYPE_NETWORK
     * and returns the filled response to the caller.
     */
    private <T extends HttpResponse> T call(ParamEntity req, T response) {
        req.requestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/USER_INFO";
        return HttpClient.getInstance(null).execute(req, response, HttpClient.TYPE_NETWORK);
    }

    @Test
    public void parsesTheBodyIntoTheModel() {
        body = "{\"dm_error\":0,\"nick\":\"ann\"}";
        final HttpResponse2<Model> response = call(new Req(), new HttpResponse2<>(Model.class));
        assertTrue(response.isSuccess());
        assertEquals("ann", response.getData().nick);
    }

    @Test
    public void nonZeroDmErrorFailsWithTheServerMessage() {
        body = "{\"dm_error\":1001,\"error_msg\":\"bad session\"}";
        final HttpResponse2<Model> response = call(new Req(), new HttpResponse2<>(Model.class));
        assertFalse(response.isSuccess());
        assertEquals(1001, response.getErrorCode());
        assertEquals("bad session", response.getErrorMessage());
        assertNull(response.getData());
    }

    @Test
    public void noAnswerFailsWithTheNetworkCode() {
        final Req req = new Req();
        // Port 1 on loopback normally has nothing listening, so the connection fails.
        req.requestUrl = "http://127.0.0.1:1/none";
        final HttpResponse2<Model> response = HttpClient.getInstance(null).execute(req, new HttpResponse2<>(Model.class), HttpClient.TYPE_NETWORK);
        assertFalse(response.isSuccess());
        assertEquals(HttpResponse.ERROR_NETWORK, response.getErrorCode());
    }

    @Test
    public void needSessionIsNotSentWithoutOne() {
        body = "{\"dm_error\":0}";
        final HttpResponse2<Model> response = call(new SessionReq(), new HttpResponse2<>(Model.class));
        assertEquals(HttpClient.ERROR_NO_SESSION, response.getErrorCode());
    }
}
