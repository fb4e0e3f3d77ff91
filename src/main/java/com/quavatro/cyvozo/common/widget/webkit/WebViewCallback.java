/*
 * Hooks a WebView host implements so InKeWebViewClient can drive its loading indicator, title bar,
 * share URL and close button.
 */
package com.quavatro.cyvozo.common.widget.webkit;

public interface WebViewCallback {

    void onStartLoading();

    void onHideLoading();

    void onLoadShareUrl(String url);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onShowCloseBtn();

    void onInitTitlebar();

    void onFinish();
}
