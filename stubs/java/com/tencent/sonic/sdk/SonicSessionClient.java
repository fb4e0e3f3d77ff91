package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for Tencent VasSonic's SonicSessionClient (not served by Maven Central): the app's side of a
 * session, which does the WebView loads. With no cache, resources are never served from here.
 */
public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** Starts the bound session's load; false when no live session is bound. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The page finished loading; the stand-in has no cache to update, so it only reports whether it is bound. */
    public boolean pageFinish(String url) {
        return session != null && !session.isDestroyed();
    }

    /** No cached resource: null lets the WebView fetch the URL itself. */
    public Object requestResource(String url) {
        return null;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers);
}
