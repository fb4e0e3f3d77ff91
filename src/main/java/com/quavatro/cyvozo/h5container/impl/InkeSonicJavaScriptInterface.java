/*
 * Exposes getPerformance to page scripts, returning a JSON string of the intent's clickTime and
 * loadUrlTime extras and whether a Sonic session client exists.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "sonic" object a page sees: the load timings its host put in the intent ("clickTime", "loadUrlTime").
 */
public class InkeSonicJavaScriptInterface {
    private final InkeVasSonicSessionClientImpl sessionClient;
    private final Intent intent;

    public InkeSonicJavaScriptInterface(InkeVasSonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            // A missing extra reads as -1, e.g. {"clickTime":-1,"loadUrlTime":-1,"sonic":false}
            // for an intent without those extras and no session client.
            result.put("clickTime", intent.getLongExtra("clickTime", -1));
            result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
            result.put("sonic", sessionClient != null);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }
}
