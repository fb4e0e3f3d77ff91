/*
 * Relays WebView progress (0 to 100) and title events to an InKeH5Callback after the superclass
 * handling.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavatro.cyvozo.h5container.ui.InKeH5Callback;

/**
 * Passes a page's progress and title on to its H5 host.
 */
public class InKeH5ChromeClient extends WebChromeClient {
    private final InKeH5Callback callback;

    public InKeH5ChromeClient(Context context, InKeH5Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // A null callback is allowed; the events are then just dropped.
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            // The WebView's onReceivedTitle maps to the callback's onTitleChange.
            callback.onTitleChange(title);
        }
    }
}
