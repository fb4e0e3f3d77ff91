/*
 * Runs the probe against a local HTTP server that records each request's ws_url and WS_RETIP_NUM
 * headers and always sends three addresses in its body. The server answers 503 for the first
 * failedRounds requests and the status field for the rest. The shared callback records each
 * failure code and each success as the url followed by its list. It releases the latch on a
 * success or on code 3099, so each test waits on done and then checks the requests and events it
 * collected.
 */
package app.cdn.probe;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The edge server on this machine answers one address per line; the probe asks it for one more than
 * wanted and hands back at most the wanted count, or gives up after three empty rounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeManagerTest {

    private HttpServer server;
    /**
     * This status applies to requests after the first failedRounds; a test sets it to 503 to make
     * every round fail.
     */
    private volatile int status = 200;
    /**
     * This many leading requests get 503 whatever status holds.
     */
    private volatile int failedRounds = 0;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts down once, so the first success or the 3099 give-up ends the wait; events that come
     * later are still appended.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        // Port 0 asks the system for a free port, which is read back below to build the edge host
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders().getFirst("ws_url") + " "
                    + exchange.getRequestHeaders().getFirst("WS_RETIP_NUM"));
            final byte[] bytes = "127.0.0.2\n127.0.0.3\n127.0.0.4\n".getBytes(StandardCharsets.UTF_8);
            // requests.size() already includes this request, so with failedRounds 2 the first and
            // second requests get 503 and the third gets status.
            exchange.sendResponseHeaders(requests.size() <= failedRounds ? 503 : status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Points the probe at this server before the test body starts any probe.
        System.setProperty(BestIpProbe.EDGE_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        System.clearProperty(BestIpProbe.EDGE_HOST_PROPERTY);
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private ProbeManager manager() {
        ProbeManager manager = new ProbeManager();
        manager.init(RuntimeEnvironment.getApplication(), "partner", "key", callback);
        return manager;
    }

    private final ProbeCallback callback = new ProbeCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(int code, String message) {
            events.add(String.valueOf(code));
            // 3099 marks the final give-up; the per-round 1102 codes do not release the latch.
            if (code == 3099) {
                done.countDown();
            }
        }

        @Override
        public void onSuccess(String url, List<String> result) {
            events.add(url + " " + result);
            done.countDown();
        }
    };

    /** P5 through its entry, the facade. */
    @Test
    public void deliversAtMostTheWantedCountOfHosts() throws Exception {
        ProbeFacade.start(RuntimeEnvironment.getApplication(), "partner", "key", callback);
        ProbeFacade.startProbe("rtmp://play.example/live/1", 2);

        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        // Asked for 2 addresses, the probe requests 2 + 1 = 3 in WS_RETIP_NUM and keeps the first
        // 2 of the three it gets back.
        assertEquals(Arrays.asList("rtmp://play.example/live/1 3"), requests);
        assertEquals(Arrays.asList("rtmp://play.example/live/1 [127.0.0.2, 127.0.0.3]"), events);
    }

    @Test
    public void aProbeWithoutUrlIsRefusedAndNotRun() throws Exception {
        ProbeManager manager = manager();
        // An empty url is refused at once with code 1101 and sends no request; the second call
        // then runs as usual.
        manager.startProbe("", 2, 1);
        manager.startProbe("rtmp://play.example/live/1", 2, 1);

        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("rtmp://play.example/live/1 3"), requests);
        assertEquals(Arrays.asList("1101", "rtmp://play.example/live/1 [127.0.0.2, 127.0.0.3]"), events);
    }

    @Test
    public void deliversWhatTheThirdRoundBrings() throws Exception {
        // Rounds 1 and 2 get 503 and each reports 1102; round 3 gets 200 and succeeds.
        failedRounds = 2;
        manager().startProbe("rtmp://play.example/live/1", 2, 1);

        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        assertEquals(3, requests.size());
        assertEquals(Arrays.asList("1102", "1102", "rtmp://play.example/live/1 [127.0.0.2, 127.0.0.3]"), events);
    }

    @Test
    public void givesUpAfterThreeFailedRounds() throws Exception {
        // Every round fails, which gives three 1102 codes and then 3099, with no fourth request.
        status = 503;
        manager().startProbe("rtmp://play.example/live/1", 2, 1);

        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        assertEquals(3, requests.size());
        assertEquals(Arrays.asList("1102", "1102", "1102", "3099"), events);
    }
}
