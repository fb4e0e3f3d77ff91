package com.quavatro.cyvozo.common.widget.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quavatro.cyvozo.common.widget.webkit.bridge.JsActionFactory;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;

/**
 * The app's WebView: scripts and DOM storage on, and the "InKeJs" bridge through which a page sends
 * its actions (sendInkeJsInfo with a JSON {"action": ...}) and its share data. Actions run on the
 * main thread against the listener set with setJsListener.
 */
public class InKeWebView extends WebView {

    private static final String JS_INTERFACE = "InKeJs";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsActionFactory actionFactory = new JsActionFactory();
    private volatile JsBridgeListener jsListener;

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        addJavascriptInterface(new InKeJs(), JS_INTERFACE);
    }

    public void setJsListener(JsBridgeListener listener) {
        this.jsListener = listener;
    }

    /** Runs one action message from the page; unknown actions are ignored. */
    void handleJsMessage(String json) {
        final JsAction action = actionFactory.createAction(json, jsListener);
        if (action == null) {
            return;
        }
        action.init();
        action.execute();
    }

    private class InKeJs {

        @JavascriptInterface
        public void sendInkeJsInfo(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleJsMessage(json);
                }
            });
        }

        /**
         * Share data the page carries in its ik_share_* elements, read once it has loaded; the
         * link goes to a listener that is also the page callback.
         */
        @JavascriptInterface
        public void getShareData(final String title, final String img, final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsBridgeListener listener = jsListener;
                    if (listener instanceof WebViewCallback) {
                        ((WebViewCallback) listener).onLoadShareUrl(url);
                    }
                }
            });
        }
    }
}
