/*
 * Forwards a page's title and progress to a WebViewCallback and serves its file input through the
 * system picker. Context and callback are held softly; once collected, their events are dropped
 * and the picker is declined. filePathCallback holds the one pending file request from
 * onShowFileChooser until onActivityResult answers and clears it.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.SoftReference;

/**
 * Passes the page's title and load progress to the page callback (which may be null), and serves a
 * page's file input with the system picker; the host activity hands the picker's result back through
 * onActivityResult.
 */
public class InKeWebChromeClient extends WebChromeClient {

    /**
     * Request code the host must pass back to onActivityResult; results with other codes are
     * ignored.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x7e1;

    private final SoftReference<Context> contextRef;
    private final SoftReference<WebViewCallback> callbackRef;
    private ValueCallback<Uri[]> filePathCallback;

    public InKeWebChromeClient(Context context, WebViewCallback callback) {
        this.contextRef = new SoftReference<>(context);
        this.callbackRef = new SoftReference<>(callback);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Context context = contextRef.get();
        // A non-Activity or collected context cannot start a picker; returning false tells the
        // WebView this client did not take the callback.
        if (!(context instanceof Activity)) {
            return false;
        }
        if (filePathCallback != null) {
            // An older pending request is answered with null (cancelled) before being replaced, so
            // the WebView is not left waiting on it.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            ((Activity) context).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            // Clearing it keeps a later result from answering a callback the WebView was told was
            // not taken.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
