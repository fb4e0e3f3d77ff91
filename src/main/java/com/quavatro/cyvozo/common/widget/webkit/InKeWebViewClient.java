/*
 * Routes link clicks inside a WebView by scheme, drives a WebViewCallback through page start,
 * finish and error events, and can serve requests through an optional Sonic session. The context
 * and callback are held only as soft references, so each handler reads them again and either skips
 * its work or falls back to default loading when they are gone. On both page start and page
 * finish, a callback that also implements HomePageWebViewCallback is told whether the URL carries
 * back=homepage. After each finished page, a script passes share data to the page's window.InKeJs
 * object, and the Sonic session client, if any, is told the page finished.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvozo.gift.util.GiftUtils;
import com.quavatro.cyvozo.base.utils.android.PackageUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.common.util.WebViewHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.tencent.sonic.sdk.SonicSession;

import java.lang.ref.SoftReference;

public class InKeWebViewClient extends WebViewClient {

    private static final String TAG = InKeWebViewClient.class.getSimpleName();
    /**
     * Soft references let the context and callback be reclaimed under memory pressure, so every
     * use must check get() for null.
     */
    private SoftReference<Context> contextRef;
    private SoftReference<WebViewCallback> pageCallbackRef;
    private String pageSource;
    /**
     * Null when built with the three-argument constructor; request interception and the pageFinish
     * notice are then skipped.
     */
    private SonicSession sonicSession;

    public InKeWebViewClient(Context context, WebViewCallback callback, String pageSource) {
        this.contextRef = new SoftReference<Context>(context);
        this.pageCallbackRef = new SoftReference<WebViewCallback>(callback);
        this.pageSource = pageSource;
    }

    public InKeWebViewClient(Context context, WebViewCallback callback, String pageSource, SonicSession sonicSession) {
        this.contextRef = new SoftReference<Context>(context);
        this.pageCallbackRef = new SoftReference<WebViewCallback>(callback);
        this.pageSource = pageSource;
        this.sonicSession = sonicSession;
    }

    /**
     * Returns true when this client acted on the URL itself, so the WebView does not load it, and
     * otherwise the base class result. Checks run in order: tel:, no scheme, RouterUtil.isHttpUri,
     * then four RouterUtil scheme checks. Example: "tel:123" with a live context fires an
     * ACTION_VIEW intent and returns true.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Stays true in every branch that acts on the URL; branches that cannot act reassign it
        // from the base class.
        boolean result = true;


        // TextUtils.isEmpty covers both null and "", and either goes straight to default handling.
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Phone links are handed to the system as an ACTION_VIEW intent instead of being loaded in
        // the page.
        if (!GiftUtils.isEmpty(url) && url.startsWith("tel:")) {
            if (this.contextRef != null && this.contextRef.get() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.contextRef.get().startActivity(intent);

            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // A URL without a scheme, such as a relative path like "a/b", gets a null scheme from
            // Uri and is left to the WebView.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            if (TextUtils.isEmpty(scheme)) {
                result = super.shouldOverrideUrlLoading(view, url);
            } else if (RouterUtil.isHttpUri(url)) {
                // Web URLs load normally, but the callback first gets the chance to reset its
                // title bar.
                WebViewCallback vc = this.pageCallbackRef.get();
                if (vc != null) {
                    vc.onInitTitlebar();
                }
                result = super.shouldOverrideUrlLoading(view, url);
            } else if (RouterUtil.isWeixinUri(url)) {
                if (this.contextRef != null && this.contextRef.get() != null) {
                    // Handed to DMGT.openUrlOrToast with the live context; the page itself does
                    // not navigate.
                    DMGT.openUrlOrToast(this.contextRef.get(), url);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (RouterUtil.isInkeUri(url)) {
                if (this.contextRef != null && this.contextRef.get() != null) {
                    // Routed through RouterUtil.routeInke, which also receives the pageSource
                    // given at construction.
                    RouterUtil.routeInke(this.contextRef.get(), url, pageSource);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (RouterUtil.isTaobaoUri(url)) {
                if (this.contextRef != null && this.contextRef.get() != null) {
                    // Opened through DMGT only when this package is installed; if it is not,
                    // nothing opens, yet result stays true, so the WebView does not load the URL
                    // either.
                    String pkgName = "com.taobao.taobao";
                    if (PackageUtils.isInstalled(this.contextRef.get(), pkgName)) {
                        DMGT.openUrl(this.contextRef.get(), url);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (RouterUtil.isTmallUri(url)) {
                if (this.contextRef != null && this.contextRef.get() != null) {
                    // Same handling as the branch above, checking the same package name.
                    String pkgName = "com.taobao.taobao";
                    if (PackageUtils.isInstalled(this.contextRef.get(), pkgName)) {
                        DMGT.openUrl(this.contextRef.get(), url);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                // Unrecognised schemes fall back to the base class.
                result = super.shouldOverrideUrlLoading(view, url);
            }

        }

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log(true, "InKeWebViewClient.onPageStarted() url:%s", url);

        // Called on every page start, before the callback and before super.
        WebViewHelper.removeJsInterfaces(view);

        WebViewCallback callback = null;
        if (this.pageCallbackRef != null) {
            callback = this.pageCallbackRef.get();
        }
        if (callback != null) {
            callback.onStartLoading();
            callback.onLoadShareUrl(url);
            // Only callbacks of the home-page subtype get the back-flag check, here and again on
            // page finish.
            if (callback instanceof HomePageWebViewCallback) {
                handleHomePageProtocol(url);
            }
        }

        super.onPageStarted(view, url, favicon);
    }


    // 根据 url 中的 back=homepage 参数通知回调是否需要返回首页
    private void handleHomePageProtocol(String url) {
        // Any throwable, including one from a null or cleared callback, is swallowed so the check
        // never breaks page loading.
        try {

            Uri uri = Uri.parse(url);
            // Opaque URIs such as tel:123 have no query, and getQueryParameter would throw on
            // them, so no flag is sent and the callback keeps its last value.
            if (uri.isOpaque()) {
                return;
            }

            // Compared case-insensitively: ?back=HomePage sends true, while a missing or different
            // back value sends false.
            if ("homepage".equalsIgnoreCase(uri.getQueryParameter("back"))) {
                ((HomePageWebViewCallback) pageCallbackRef.get()).onNeedBackHomePage(true);
            } else {
                ((HomePageWebViewCallback) pageCallbackRef.get()).onNeedBackHomePage(false);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {


        Logger.log(true, "InKeWebViewClient.onPageFinished() url:%s", url);


        super.onPageFinished(view, url);

        //界面加载完以后, 获取分享信息, 会将分享信息设置给web给附属类
        String jsFun = "javascript:window.InKeJs.getShareData(document.getElementById('ik_share_title').innerText, document.getElementById('ik_share_img').innerText, document.getElementById('ik_share_url').innerText);";
        // A javascript: URL runs the script in the current page instead of navigating; it passes
        // the innerText of elements ik_share_title, ik_share_img and ik_share_url to
        // window.InKeJs.getShareData.
        view.loadUrl(jsFun);


        WebViewCallback callback = null;
        if (this.pageCallbackRef != null) {
            callback = this.pageCallbackRef.get();
        }
        if (callback != null) {
            // Hides the loading indicator, sends the finished URL as share URL, and shows the
            // close button.
            callback.onHideLoading();
            callback.onLoadShareUrl(url);
            callback.onShowCloseBtn();
            if (callback instanceof HomePageWebViewCallback) {
                handleHomePageProtocol(url);
            }
        }

        // Runs only when a session was passed in and it has a session client.
        if (sonicSession != null) {
            if (sonicSession.getSessionClient() != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }

        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log(true, "InKeWebViewClient.onReceivedError() errorCode:%s description:%s failingUrl:%s", errorCode, description, failingUrl);
        // Only logs and hides the loading indicator; the share URL and close button are left as
        // they were.
        super.onReceivedError(view, errorCode, description, failingUrl);

        WebViewCallback callback = null;
        if (this.pageCallbackRef != null) {
            callback = this.pageCallbackRef.get();
        }
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    //https 证书错误时不继续访问
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Only cancel is ever called, never proceed, and super is not called; no callback is
        // notified here.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // With a Sonic session client, its requestResource result is cast to WebResourceResponse
        // and returned; a null from either path lets the WebView fetch the resource itself.
        if (sonicSession != null) {
            if (sonicSession.getSessionClient() != null) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }
        }
        return null;
    }
}
