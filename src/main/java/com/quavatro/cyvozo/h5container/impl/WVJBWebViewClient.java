/*
 * Runs a two-way message bridge between native code and page script over one WebView. Page
 * messages arrive through JsInterface on a WebView thread, are posted to the main thread and
 * routed by handleMessageFromJs to a named handler, the default handler or a pending response
 * callback. Native messages go out through sendData and dispatchMessage, which store a response
 * callback under a fresh id and post a javascript: URL calling the page's bridge. The client also
 * drives the InKeH5Callback page events and, when a Sonic session client exists, serves requests
 * and page-finish through it.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.cyvozo.h5container.ui.InKeH5Callback;
import com.tencent.sonic.sdk.SonicSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of an H5 page (WebViewJavascriptBridge style). The page posts JSON messages to the
 * "WVJBInterface" object: {handlerName, data, callbackId} to call a native handler, {responseId, responseData}
 * to answer a native call. Native messages reach the page through window.WebViewJavascriptBridge, which this
 * client installs when a page finishes: {data, callbackId, handlerName} or {responseId, responseData}.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE = "WVJBInterface";
    /**
     * Injected script: returns at once if the bridge already exists, keeps page handlers by name
     * and pending callbacks under 'js_cb_N' ids, sends every message as JSON text through
     * WVJBInterface, and fires WebViewJavascriptBridgeReady once installed. The 'js_cb_' prefix
     * keeps page ids distinct from native 'objc_cb_' ids.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,dflt=null;"
            + "function post(m,cb){if(cb){var id='js_cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}"
            + "window." + INTERFACE + ".postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){dflt=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var rcb=m.callbackId?function(r){window." + INTERFACE + ".postMessage(JSON.stringify({responseId:m.callbackId,responseData:r}));}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:dflt;if(h)h(m.data,rcb);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /** Called for a JS message: data from the page and the channel to answer it. */
    public interface WVJBHandler {
        void request(Object data, InKeJsResponseCallback callback);
    }

    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final InKeH5Callback h5Callback;
    private final SonicSession sonicSession;
    /**
     * Handlers by name for messages with a handlerName; registering a name again replaces the old
     * one.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Pending native calls keyed by callbackId; an entry is removed when the page answers that id.
     */
    private final Map<String, InKeJsResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter behind callback ids: the first callback sent gets 'objc_cb_1', the next 'objc_cb_2'.
     */
    private long uniqueId = 0;
    private boolean logging = false;

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler, InKeH5Callback h5Callback, SonicSession sonicSession) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.h5Callback = h5Callback;
        this.sonicSession = sonicSession;
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The object name must match INTERFACE inside BRIDGE_JS, which posts through
        // window.WVJBInterface.
        this.webView.addJavascriptInterface(new JsInterface(), INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // Null names or handlers are ignored rather than stored.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void send(Object data) {
        send(data, null);
    }

    public void send(Object data, InKeJsResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    /**
     * With a handlerName the page runs its registered handler of that name; send leaves it out, so
     * the page's default handler from init gets the message.
     */
    public void callHandler(String handlerName, Object data, InKeJsResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    private void sendData(Object data, InKeJsResponseCallback responseCallback, String handlerName) {
        try {
            JSONObject message = new JSONObject();
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "objc_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            dispatchMessage(message);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // JSONObject.quote turns the message into a JS string literal that the page JSON.parses
        // back; the && guard makes the call do nothing if the bridge is not installed yet, so such
        // a message is lost.
        final String script = "javascript:window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        log("SEND", message);
        // WebView methods must be called on the main thread, hence the post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /** A message posted by the page, on the main thread. */
    void handleMessageFromJs(String json) {
        try {
            final JSONObject message = new JSONObject(json);
            log("RCVD", message);
            if (message.has("responseId")) {
                // remove means an answer is delivered once; a repeated or unknown responseId finds
                // nothing and is dropped.
                InKeJsResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            InKeJsResponseCallback responseCallback;
            if (message.has("callbackId")) {
                final String callbackId = message.getString("callbackId");
                // The handler's answer goes back as {responseId: callbackId, responseData}, which
                // the page matches to its stored callback.
                responseCallback = new InKeJsResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            if (data != null) {
                                response.put("responseData", data);
                            }
                            dispatchMessage(response);
                        } catch (JSONException e) {
                            Log.e(TAG, "", e);
                        }
                    }
                };
            } else {
                // A no-op callback means handlers may always answer, even when the page expects
                // nothing.
                responseCallback = new InKeJsResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        // the page asked for no answer
                    }
                };
            }
            // A message whose handlerName has no registered handler, or one without a name when no
            // default handler was given, is logged and dropped.
            WVJBHandler handler = message.has("handlerName") ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
            if (handler == null) {
                Log.w(TAG, "no handler for message " + json);
                return;
            }
            // opt gives null when the page sent no data.
            handler.request(message.opt("data"), responseCallback);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message " + json, e);
        }
    }

    private void log(String action, Object message) {
        if (logging) {
            Log.i(TAG, action + ": " + message);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (h5Callback != null) {
            h5Callback.onStartLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A new page starts without the bridge, so it is injected after every finish; the script's
        // own check makes repeat injection harmless.
        view.loadUrl(BRIDGE_JS);
        if (h5Callback != null) {
            h5Callback.onHideLoading();
            h5Callback.onShowCloseBtn();
            h5Callback.onPageFinished();
        }
        // The Sonic session client, when present, learns the page finished.
        if (sonicSession != null && sonicSession.getSessionClient() != null) {
            sonicSession.getSessionClient().pageFinish(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (h5Callback != null) {
            h5Callback.onHideLoading();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Lets the Sonic session client answer the request; a null return makes the WebView fetch
        // it itself.
        if (sonicSession != null && sonicSession.getSessionClient() != null) {
            return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
        }
        return null;
    }

    private class JsInterface {
        @JavascriptInterface
        public void postMessage(final String json) {
            // JavascriptInterface calls arrive on a WebView thread; posting keeps the handler maps
            // and handlers on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
