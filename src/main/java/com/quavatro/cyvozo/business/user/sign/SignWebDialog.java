/*
 * Shows a web page in a dialog and can load it through a VasSonic session. The constructor only
 * places a web view into the container. onParamReceived stores the url, creates the session and
 * attaches the web clients, and show then loads the page, so onParamReceived must come first.
 * While attached to a window, the dialog listens on the default EventBus, and on detach it
 * destroys the session. Back presses walk the page history before the dialog closes.
 */
package com.quavatro.cyvozo.business.user.sign;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebChromeClient;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebViewClient;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.WebViewCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.SoftReference;

public class SignWebDialog extends CommonDialog implements JsBridgeListener, WebViewCallback {
    /**
     * Null until onParamReceived creates it, and null again after detach; it also stays null if
     * creation fails.
     */
    private SonicSession sonicSession;
    /**
     * Set only when a session was created; loadUrlWithSonic takes the Sonic path only if this
     * field is set.
     */
    private InkeVasSonicSessionClientImpl sonicClient;
    private InKeWebView webView;
    private InKeWebChromeClient chromeClient;
    private String url;
    private SoftReference<Context> contextRef;
    private RelativeLayout container;


    public SignWebDialog(Context context) {
        super(context, R.style.j9);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contextRef = new SoftReference<Context>(context);
        setContentView(R.layout.fl);
        initViews();
    }

    public void initViews() {
        // Without a live context no web view is created, and webView stays null.
        if (contextRef == null || contextRef.get() == null) return;
        container = (RelativeLayout) this.findViewById(R.id.a02);
        webView = new InKeWebView(contextRef.get(), null);
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.ft));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        container.addView(webView);
    }

    private void setupWebView() {
        if (webView == null || contextRef == null || contextRef.get() == null) return;
        Context context = contextRef.get();
        // The session is passed to the web view client here, so createSonicSession must run before
        // this method, as it does in onParamReceived.
        InKeWebViewClient WebViewClient = new InKeWebViewClient(context, null, "", sonicSession);
        webView.setWebViewClient(WebViewClient);
        // Both clients get null, not this dialog, as their callback argument.
        chromeClient = new InKeWebChromeClient(context, null);
        webView.setWebChromeClient(chromeClient);
    }

    private void createSonicSession(String url) {
        try {
            // Local server support is turned on for each session; any exception during creation is
            // swallowed, and the url is then loaded directly.
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (null != sonicSession) {
                sonicClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        } catch(Exception e){

        }
    }

    @Override
    protected void initDialogAttrs(Context context) {
        this.setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onParamReceived(WebKitParam param) {
        if (param == null) {
            dismiss();
            return;
        }
        url = param.getUrl();
        createSonicSession(url);
        setupWebView();
    }

    @Override
    public void show() {
        super.show();
        // Clearing comes before loading, so an earlier page and its back history do not carry over
        // into this showing.
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
        }
        loadUrlWithSonic(url);
        // The JS listener is attached just after the load is started.
        webView.setJsListener(this);
        // A tracking event carrying the page url is sent only while a live room is current; the
        // second assignment leaves the creator's id in live_uid.
        if (RoomManager.ins().getCurrentLive() != null) {
            TrackLivePopView trackLivePopView = new TrackLivePopView();
            trackLivePopView.live_uid = RoomManager.ins().getCurrentLive().id;
            trackLivePopView.live_uid = String.valueOf(RoomManager.ins().currentLive.creator.id);
            trackLivePopView.id = url;
            Trackers.sendTrackData(trackLivePopView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadUrlWithSonic(String url) {
        // For a url ending in "?iksonic=1" with a session client present, the client is bound to
        // the web view and told it is ready; "iksonic=0", a missing parameter or no client all
        // fall back to webView.loadUrl.
        String iksonic = Uri.parse(url).getQueryParameter("iksonic");
        // 不使用sonic情况下，直接加载url
        if (sonicClient != null && !StringUtils.isEmpty((CharSequence) iksonic) && iksonic.equals("1")) {
            sonicClient.bindWebView(webView);
            sonicClient.clientReady();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onLoadShareUrl(String url) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void setShareInfo(ShareInfoModel share) {

    }

    @Override
    public void setRightButton(RightButtonModel btn) {

    }

    @Override
    public void jsPay(InkeJavaScriptPayModel model) {
    }

    @Override
    public void jsClosePage() {
        dismiss();
    }

    @Override
    public void onInitTitlebar() {

    }

    @Override
    public void onShowCloseBtn() {

    }

    // 注册到事件总线，以接收礼物墙事件
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events arrive only while the
        // dialog is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // The session is released on detach; a later onParamReceived creates a new one.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each GiftWallLinkInfo posted, and the page's
     * sendInkeJsInfo function receives a payResult action with status 1.
     */
    public void onEventMainThread(GiftWallLinkInfo info) {
        if (webView != null) {
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"payResult\",\"data\":{\"status\":1}}')");
        }
    }
}
