package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic's SonicSession (not served by Maven Central): one page load. Without a cache
 * it only remembers its URL and, once its client is ready, has the client load that URL.
 */
public class SonicSession {

    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    /** Binds the client once; false when already bound or destroyed. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** The client is ready: the page loads from the network as usual. */
    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(url, null);
        return true;
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
