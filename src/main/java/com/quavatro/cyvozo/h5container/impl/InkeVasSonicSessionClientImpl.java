/*
 * Ties a Sonic session to one WebView: bindWebView sets the view, the SDK's load calls forward to
 * it and log each request, and destroy tears the view down. bindWebView must come before any load
 * call, since each one dereferences the field.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.os.Bundle;
import android.webkit.WebView;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class InkeVasSonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle bundle) {
        // The bundle is not used; only the URL is loaded.
        webView.loadUrl(url);
        Logger.log(true, "InkeVasSonicSessionClientImpl loadUrl() Url=%s", new Object[]{url});
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        Logger.log(true, "InkeVasSonicSessionClientImpl loadDataWithBaseUrl() baseUrl=%s mimeType=%s encoding=%s historyUrl=%s", new Object[]{baseUrl, mimeType, encoding, historyUrl});
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers are not used; the page loads exactly as in loadDataWithBaseUrl.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);

    }

    public void destroy(){
        // Clearing the field after destroy turns repeat calls into no-ops.
        if (webView != null){
            webView.destroy();
            webView = null;
        }
    }
}
