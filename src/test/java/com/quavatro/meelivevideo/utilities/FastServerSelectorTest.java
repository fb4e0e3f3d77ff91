/*
 * Tests FastServerSelector against a loopback listener. Preloading a URL whose host answers makes
 * selectUrl, polled for up to five seconds, return the URL with the host replaced by the answering
 * address, keeping port, path and query. SDKToolkit.networkChanged then drops that choice. A port
 * closed before probing makes probe return null and leaves the URL unchanged.
 */
package com.quavatro.meelivevideo.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Server selection: a host that answers is replaced by its fastest address, until the network changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastServerSelectorTest {

    @Test
    public void answeringHostIsReplacedUntilNetworkChanges() throws Exception {
        FastServerSelector selector = FastServerSelector.getInstance();
        selector.initFastServer(RuntimeEnvironment.getApplication());
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String url = "rtmp://localhost:" + server.getLocalPort() + "/live/42?token=a";
            String expected = "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/42?token=a";
            selector.preloadLiveStream(url);
            long deadline = System.currentTimeMillis() + 5000;
            // The choice appears in the background, so this polls every 20 ms until the rewritten
            // URL shows up or the deadline passes.
            while (!expected.equals(selector.selectUrl(url)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(expected, selector.selectUrl(url));

            SDKToolkit.networkChanged();
            assertEquals(url, selector.selectUrl(url));
        }
    }

    @Test
    public void hostWithNoAnsweringAddressKeepsItsUrl() throws Exception {
        int port;
        // The socket closes at once, so nothing listens on the recorded port when it is probed.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        String url = "rtmp://127.0.0.2:" + port + "/live/7";
        assertEquals(null, FastServerSelector.probe("127.0.0.2", port));
        assertEquals(url, FastServerSelector.getInstance().selectUrl(url));
    }
}
