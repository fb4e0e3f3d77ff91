/*
 * Adds to WebViewCallback one hook receiving a go-back-home flag.
 */
package com.quavatro.cyvozo.common.widget.webkit;

public interface HomePageWebViewCallback extends WebViewCallback {
    void onNeedBackHomePage(boolean isNeedBackHome);
}
