/*
 * Hosts a web page in a swipe-to-close screen and links it to native features: title bar, progress
 * bar, share dialog, WeChat payment and file downloads. Callers start it through openLink or
 * openLinkNoLimit, which pack a WebKitParam into the intent. onCreate then builds the views, and
 * setData reads the params, tries to open a Sonic session, configures the WebView and loads the
 * URL. The WebView, its two clients and the JS bridge get this activity as their listener, and
 * most of their callbacks are posted to a Handler that holds the activity weakly. Results such as
 * share outcomes and gift-wall payments go back to the page by running sendInkeJsInfo with a JSON
 * action string.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXPayEntryActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract.PayRepository;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentServiceImpl;
import com.quavatro.cyvozo.business.commercial.pay.model.wechat.WxPayHelper;
import com.quavatro.cyvozo.common.download.DownloadService;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.base.SwipeBackActivity;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.event.ShareEvent;
import com.quavatro.cyvozo.mechanism.event.ShareResultEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;
import com.quavatro.cyvozo.webkit.share.channel.ShareParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Subscriber;
import rx.functions.Func1;

public class InKeWebActivity extends SwipeBackActivity implements View.OnClickListener, JsBridgeListener, HomePageWebViewCallback, IWeiboHandler.Response {
    private static final String WEB_SECRET_PARAM = "n_e=1";
    /**
     * Payment channel name sent with the order request that jsPay makes.
     */
    public static final String weixin = "weixin";
    public static final String WX_WEBKIT = "dmwebkit";
    /**
     * WebView Content
     */
    private InKeWebView webView;
    /**
     * Retry view: it is hidden on every loadUrl, and tapping it reloads the WebView's original
     * URL.
     */
    private View loading_nocontent;
    private RelativeLayout mWebLayout;
    /**
     * WebView Title
     */
    private RelativeLayout mTitleBar;
    private TextView txt_title;
    private ImageButton backBtn;
    private TextView right_txt;
    private ImageButton rightBtn;

    private ImageView mImageClose;
    private ProgressBar loading_progress;

    private Context mContext;
    /**
     * Origin tag from WebKitParam.getFrom. It is passed to the WebViewClient, and the value
     * "new_user_guide" makes back navigation open the main screen.
     */
    private String mSoucreFrom;

    /**
     * WebView Params
     */
    private String downFileName;
    private boolean allowCancelDownload = false;
    /**
     * Page type from the params. Only type 4 shows a determinate progress bar in updateProgress;
     * every other type hides the bar on the first progress update.
     */
    private int ViewType = 0;
    /**
     * Set when the params carry no title, so titles reported by the page may fill the title bar.
     * Otherwise the caller's title stays.
     */
    private boolean isNeedChangeTitle = false;
    /**
     * Filled by onLoadShareUrl, and only with non-empty URLs, so an empty report keeps the
     * previous value.
     */
    public String shareUrl;
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    private IWXAPI wxApi;
    private PayRepository mPayModel;
    /**
     * Share content for the native share dialog. It is set from a ShareEvent with a non-empty
     * title, or built and updated field by field in setShareInfo.
     */
    private ShareParams mEntity;
    public SsoHandler ssoHandler;
    private AuthInfo mAuthInfo;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private boolean isRedPocketShare;
    private InKeWebChromeClient mInKeWebChromeClient;

    /**
     * Becomes true once the page configures the right button. From then on, taps on the right icon
     * or text are sent to the page instead of opening the native share dialog. Nothing shown here
     * resets it.
     */
    private boolean isJsSetInfo = false;



    /**
     * Created during field initialisation, so it is tied to the thread that builds the activity,
     * and every UI update posted to it runs there.
     */
    private InKeWebActivity.ActivityMessageHandler mInKeWebHandle = new InKeWebActivity.ActivityMessageHandler(this);

    /**
     * Turns posted callback messages into UI calls on the activity. It holds only a weak
     * reference, so queued messages cannot keep a finished activity alive, and messages that
     * arrive after it is collected are ignored.
     */
    private static class ActivityMessageHandler extends Handler {

        private WeakReference<InKeWebActivity> mWeakReference;

        public static final int UPDATE_TITLE        = 1;
        public static final int UPDATE_PROGRESS     = 2;
        public static final int HIDE_LOADING        = 3;
        public static final int SHOW_LOADING        = 4;
        public static final int FINISH              = 5;
        public static final int SHOW_CLOSE_BTN      = 6;

        ActivityMessageHandler(InKeWebActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when a delayed message arrives; in that case
            // the message is dropped.
            if(mWeakReference == null || mWeakReference.get() == null) {
                return;
            }

            InKeWebActivity activity = mWeakReference.get();

            Bundle bundle = msg.getData();

            switch (msg.what) {
                case UPDATE_TITLE:
                    // A message without a bundle or with an empty title leaves the current title
                    // unchanged.
                    if(bundle != null) {
                        String title = bundle.getString("title");
                        if(!TextUtils.isEmpty(title)) {
                            activity.updateTitle(title);
                        }
                    }
                    break;
                case UPDATE_PROGRESS:
                    if(bundle != null) {
                        // getInt gives 0 if the key is missing, which updateProgress treats as a
                        // progress of zero.
                        int newProgress = bundle.getInt("newProgress");
                        activity.updateProgress(newProgress);
                    }
                    break;
                case HIDE_LOADING:
                    activity.hideLoading();
                    break;
                case SHOW_LOADING:
                    activity.showLoading();
                    break;
                case FINISH:
                    activity.finish();
                    break;
                case SHOW_CLOSE_BTN:
                    activity.showCloseBtn();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }


    /**
     * Cleared for pages with a transparent navigation bar. After that, hideLoading, showLoading
     * and updateProgress never touch the progress bar again.
     */
    private boolean showProgressBar = true;
    /**
     * Login gate. A logged-out user only sees the login dialog labelled "WEB", and this method
     * does not open the page after login.
     */
    public static void openLink(Context context, WebKitParam params) {
        if (!UserManager.getInstance().isLogin()) {
            ServiceCenter.get(SessionService.class).openLoginDialog(context, "WEB");
        } else {
            realOpenLink(context, params);
        }
    }

    /**
     * Opens the page with no login check.
     */
    public static void openLinkNoLimit(Context context, WebKitParam params) {
        realOpenLink(context, params);
    }

    /**
     * Packs the params under "WEBKIT_PARAMS", which setData reads back. Android requires
     * FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an Activity,
     * such as a service or the application. The current time is stored as "clickTime".
     */
    private static void realOpenLink(Context context, WebKitParam params) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("WEBKIT_PARAMS", params);
        intent.putExtras(b);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("clickTime", System.currentTimeMillis());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to run before any content is set, so it must stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setProgressBarVisibility(false);
        this.setContentView(R.layout.g7);
        this.overridePendingTransition(R.anim.a8, R.anim.t);
        mContext = this;
        // This API object is used by jsPay to check whether WeChat is installed and which version
        // it supports before a payment starts.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mPayModel = new PaymentServiceImpl();
        // Order matters: initView must run before setData, because setData uses the title bar,
        // layout, progress bar and WebView found there. If setData finishes the activity for
        // missing params, the remaining setup still runs.
        initSwipeBackLayout();
        initView();
        setData();
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example/ticker/invoke.html", "email,direct_messages_read,direct_messages_write,"+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+"invitation_write,follow_app_official_microblog");
        ssoHandler = new SsoHandler(this, mAuthInfo);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // The Weibo response in the intent is handled only when the activity is recreated from
        // saved state, not on a fresh start.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
        }
        
        registerEventListener();
    }

    private boolean needToFresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        // needToFresh is set only in onPause, so the first resume after creation sends nothing.
        // Each later return to the screen tells the page "pageWillAppearNeedRefresh".
        if (needToFresh) {
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }

        needToFresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        needToFresh = true;
    }

    /**
     * Lets the user swipe back from an edge strip as wide as the status bar, and keeps the screen
     * on while the page is shown.
     */
    private void initSwipeBackLayout() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.setEdgeSize(StatusBarUtils.getStatusBarHeight(this));
        Window window = getWindow();
        if (null != window) {
            View view = window.getDecorView();
            if (null != view) {
                view.setKeepScreenOn(true);
            }
        }
    }

    /**
     * Looks up every view and registers this activity as the click handler for the retry view,
     * back button, close icon and both right-side controls.
     */
    public void initView() {
        webView = (InKeWebView) findViewById(R.id.gg);
        loading_progress = (ProgressBar) findViewById(R.id.gh);
        // The range is 0–10000 so that updateProgress can scale the WebView's 0–100 progress by
        // 100; a progress of 45 shows as 4500.
        loading_progress.setMax(10000);
        loading_nocontent = findViewById(R.id.gi);
        loading_nocontent.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.by);
        txt_title.setText("");
        backBtn = (ImageButton) findViewById(R.id.fx);
        backBtn.setOnClickListener(this);
        mImageClose = (ImageView) findViewById(R.id.o5);
        mImageClose.setOnClickListener(this);
        right_txt = (TextView) findViewById(R.id.gf);
        right_txt.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.ge);
        rightBtn.setOnClickListener(this);
        mTitleBar = (RelativeLayout) findViewById(R.id.gc);
        mWebLayout = (RelativeLayout) findViewById(R.id.a15);
    }

    private SonicSession sonicSession;
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    /**
     * Needs initVasSonic to have run first: the WebViewClient gets sonicSession and the "sonic" JS
     * interface gets sonicSessionClient, and both are null if Sonic could not start. History and
     * child views are cleared before the listeners and clients are attached.
     */
    private void initWebView(Intent intent) {
        if (this.webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.setJsListener(this);
            webView.setWebViewClient(new InKeWebViewClient(this, this, mSoucreFrom, sonicSession));
            mInKeWebChromeClient = new InKeWebChromeClient(this, this);
            webView.setWebChromeClient(mInKeWebChromeClient);
            webView.setDownloadListener(new DownloadStartListener());
            // The load time is stamped into the intent before the intent is handed to the JS
            // interface, which keeps it together with the earlier "clickTime".
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            InkeSonicJavaScriptInterface javaScriptInterface = new InkeSonicJavaScriptInterface(sonicSessionClient, intent);
            webView.addJavascriptInterface(javaScriptInterface, "sonic");
        }
    }

    /**
     * Tries to create a Sonic session for the start URL and bind a client to it. If creation
     * returns null or throws, both Sonic fields stay null, and loadUrl then loads the URL directly
     * in the WebView.
     */
    private void initVasSonic(String initUrl) {
        try {
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);
            sonicSession = SonicEngine.getInstance().createSession(initUrl, builder.build());
            if (null != sonicSession) {
                sonicSessionClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32973) {
            // Weibo SSO authorization callback
            try {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Every result, including the Weibo one above, is also passed to the chrome client.
        if (mInKeWebChromeClient != null) {
            mInKeWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed.......");
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if ("new_user_guide".equals(mSoucreFrom)){   //新手引导
                    DMGT.openMainOrIntent(InKeWebActivity.this, null);
                    InKeWebActivity.this.finish();
                }
                if(mBackHomepage){
                    DMGT.openMainOrIntent(InKeWebActivity.this, null);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads the launch params into fields and loads the start URL. Without extras or without
     * "WEBKIT_PARAMS" it finishes the activity and returns early.
     */
    private void setData() {
        Intent intent = this.getIntent();
        if (intent == null || intent.getExtras() == null) {
            this.finish();
            return;
        }
        WebKitParam params = (WebKitParam) intent.getSerializableExtra("WEBKIT_PARAMS");
        if (params == null) {
            this.finish();
            return;
        }

        String title = params.getTitle();
        this.downFileName = params.getDownFileName();
        this.ViewType = params.getType();
        this.allowCancelDownload = params.isDownCancelAllow();
        this.shareImg = params.getShare_img();
        this.shareTitle = params.getShare_title();
        this.shareDesc = params.getShare_desc();
        this.mSoucreFrom = params.getFrom();
        String url = params.getUrl();

        initVasSonic(url);

        // For a URL containing "is_navi_opacity=true", the WebView fills the whole layout. The
        // title bar is removed and added again so it becomes the last child, drawn on top of the
        // page with a transparent background. The progress bar is hidden for good.
        if(!TextUtils.isEmpty(url) && url.contains("is_navi_opacity=true")){
            mWebLayout.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webView.setLayoutParams(l);
            mWebLayout.removeView(mTitleBar);
            mWebLayout.addView(mTitleBar);
            mTitleBar.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setVisibility(View.VISIBLE);
            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
            // deprecated setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mTitleBar.setBackground(this.getResources().getDrawable(R.drawable.nn));
            } else {
                mTitleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nn));
            }

            loading_progress.setVisibility(View.GONE);
            showProgressBar = false;
        }
        initWebView(intent);
        if (!StringUtils.isEmpty(title)) {
            updateTitle(title);
        } else {
            isNeedChangeTitle = true;
        }
        // The native share button appears only when the share image, title and description are all
        // non-empty.
        if (!StringUtils.isEmpty(shareImg) && !StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareDesc)) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        this.loadUrl(url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so WebView history is used first. The event is
        // consumed, so the default key handling never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        Logger.d("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading, title, finish and close-button callbacks are posted to the handler and do not touch
     * views directly, so they may be called from any thread.
     */
    @Override
    public void onHideLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityMessageHandler.HIDE_LOADING);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityMessageHandler.SHOW_LOADING);
        }
    }

    @Override
    public void onLoadShareUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.shareUrl = url;
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // Page titles are used only when the launch params had no title.
        if (mInKeWebHandle != null && isNeedChangeTitle && !StringUtils.isEmpty(title)) {
            Message msg = new Message();
            msg.what = ActivityMessageHandler.UPDATE_TITLE;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            msg.setData(bundle);
            mInKeWebHandle.sendMessage(msg);
        }

    }

    @Override
    public void onFinish() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityMessageHandler.FINISH);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Always posts through the handler, even for a progress of 0.
        Message msg = new Message();
        msg.what = ActivityMessageHandler.UPDATE_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);
        mInKeWebHandle.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityMessageHandler.SHOW_CLOSE_BTN);
        }
    }

    @Override
    public void onInitTitlebar() {
        // INVISIBLE hides both right-side controls but keeps their layout space, so the title bar
        // does not shift.
        right_txt.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        if (txt_title != null && !StringUtils.isEmpty(title)) {
            txt_title.setText(title);
        }
    }

    /**
     * Example for type 4: progress 45 becomes 4500 out of 10000 and the bar shows; progress 100
     * becomes 10000, which equals the max, and the bar hides.
     */
    private void updateProgress(int newProgress) {
        if (loading_progress != null && showProgressBar) {
            if (ViewType == 4) {
                if (newProgress * 100 == loading_progress.getMax()) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(newProgress * 100);
                }
            } else {
                loading_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The close icon is shown only while the WebView has history to go back to, and it is hidden
     * again when the history is empty. Visibility changes only when it differs from what the icon
     * currently shows.
     */
    private void showCloseBtn() {
        if (webView != null) {
            if (webView.canGoBack()) {
                if (mImageClose != null && !mImageClose.isShown()) {
                    mImageClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (mImageClose != null && mImageClose.isShown()) {
                    mImageClose.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Type codes of the right button sent by the page in RightButtonModel.
     */
    private static final int TITLEBAR_RIGHT_CHAR = 0;
    private static final int TITLEBAR_RIGHT_SHARE = 1;

    @Override
    public void setRightButton(RightButtonModel e) {
        // The flag is set before the type is checked, so even an unknown type sends later
        // right-button taps to the page, although neither control changes.
        isJsSetInfo = true;
        if (e.data.type == TITLEBAR_RIGHT_SHARE) {
            right_txt.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
        } else if (e.data.type == TITLEBAR_RIGHT_CHAR) {
            rightBtn.setVisibility(View.INVISIBLE);
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(e.data.text);
        }
    }



    @Override
    public void jsClosePage() {

    }


    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    @Override
    protected void onStart() {
        Logger.d("onStart.......");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the WebView is torn down, so no event can reach a destroyed
        // WebView. The Sonic session is destroyed last.
        Logger.d("onDestroy.......");
        super.onDestroy();
        removeEventListener();
        clearWebView();
        DMGT.openMainIfNotStarted(this);
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
    }

    @Override
    public void onClick(View arg0) {
        // Back button and R.id.gd act as back. The right icon goes to the page once it has set the
        // button, and otherwise opens the native share dialog. The right text reacts only after
        // the page has set it. The close icon finishes right away, skipping WebView history.
        int id = arg0.getId();
        if (id == R.id.fx || id == R.id.gd) {
            onBackPressed();
        } else if (id == R.id.ge) {
            if (isJsSetInfo) {
                //call js
                webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"onTitleRightButtonClick\"" + "}')");
            } else {
                shareAndMaiDian();
            }
        } else if (id == R.id.gi) {//click retry btn
            if (webView != null) webView.loadUrl(webView.getOriginalUrl());
        } else if (id == R.id.gf) {
            if (isJsSetInfo) {
                //call js
                webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"onTitleRightButtonClick\"" + "}')");
            }
        } else if (id == R.id.o5) {
            finish();
        }
    }

    private void loadUrl(String url) {
        // The Sonic path is taken only when the URL's "iksonic" query parameter is exactly "1", a
        // Sonic client exists and the business config has urlEnabled. Then the client gets the
        // WebView and is told it is ready, and the WebView is not loaded directly. Any other URL,
        // such as one with iksonic=0, goes straight to webView.loadUrl.
        Logger.logFormat(true, "InkeWebActivity WebView loadUrl:%s", url);
        loading_nocontent.setVisibility(View.GONE);
        Uri uri = Uri.parse(url);
        String callbackFlag = uri.getQueryParameter("iksonic");
        if (sonicSessionClient != null && !StringUtils.isEmpty((CharSequence) callbackFlag) && callbackFlag.equals("1") && BusinessConfigController.getInstance().urlEnabled) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        }else {
            webView.loadUrl(url);
        }
    }

    private void clearWebView() {
        // Queued handler messages are dropped first, so no late title or progress update touches
        // views that are being destroyed.
        if (mInKeWebHandle != null) {
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The WebView is detached from its parent before it is destroyed.
            ViewGroup group = (ViewGroup) webView.getParent();
            group.removeView(webView);
            webView.setJsListener(null);
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one; every finish
        // path, including handler and download closes, uses it.
        InKeWebActivity.this.overridePendingTransition(R.anim.t, R.anim.a9);
    }

    @Override
    protected boolean canGotoLogin() {
        return false;
    }

    /**
     * Each download request shows a toast, hands the URL to DownloadService, and then closes this
     * page on the UI thread.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Toast.makeText(InKeWebActivity.this.getApplicationContext(), R.string.az, Toast.LENGTH_SHORT).show();
            DownloadService.startDownload(InKeWebActivity.this.getApplicationContext(), url);
            InKeWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

    }

    // WeChat reports a share's result as event 50000 (status 1 is success).
    private final MessageListener shareResultListener = (id, value, err, msg) -> onEventMainThread(new ShareResultEvent(value == 1));

    /**
     * With greenrobot EventBus, the public onEventMainThread methods of this class receive
     * ShareEvent, ShareResultEvent and GiftWallLinkInfo on the main thread. Every registration
     * here must be undone in removeEventListener, which onDestroy calls.
     */
    private void registerEventListener() {
        EventBus.getDefault().register(this);
        EventCenter.getInstance().register(50000, shareResultListener);
    }
    
    private void removeEventListener() {
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().unregister(50000, shareResultListener);
    }



    /**
     * A gift-wall event is reported to the page as a payment result with status 1.
     */
    public void onEventMainThread(GiftWallLinkInfo e){
        if (webView!=null){
            webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"payResult\",\"data\":{\"status\":1}" + "}')");
        }
    }

    @Override
    public void jsPay(InkeJavaScriptPayModel pay) {
        if (!wxApi.isWXAppInstalled()) {
            if (this != null) {
                ToastHelper.showToast(ResourceUtils.getString(R.string.kw));
            }
            return;
        }
        boolean isSupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isSupported) {
            ToastHelper.showToast(ResourceUtils.getString(R.string.cb));
            return;
        }
        if (mContext == null || pay == null || pay.data == null) {
            return;
        }
        mPayModel
                .fetchWxPaymentCreate(pay.data.productId, weixin, pay.data.price, pay.data.liveId)
                .filter(new Func1<HttpResponse2<WxPaymentCreateModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<WxPaymentCreateModel> data) {
                        WxPaymentCreateModel model = data.getData();
                        if (!data.isSuccess() || model == null || model.dm_error != 0) {
                            final int code = data.getErrorCode();
                            final String msg = data.getErrorMessage();

                            if (code == 2008) {
                                ToastHelper.showToast(msg);
                            } else if (604 == data.getErrorCode()) {
                                ToastHelper.showToast(msg);
                                UserManager.getInstance().logout();
                                ServiceCenter.get(SessionService.class).openLoginDialog(InKeWebActivity.this.mContext, "SESSION_EXPIRE");
                            } else {
                                ToastHelper.showToast(ResourceUtils.getString(R.string.c6));
                            }
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(HttpResponse2<WxPaymentCreateModel> response) {
                        // The filter has already removed failed responses, so this check is a
                        // second guard against a null response or null data.
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            return;
                        }
                        WxPaymentCreateModel model = response.getData();
                        // The order id is stored in a static field on WXPayEntryActivity before
                        // the payment is handed to WxPayHelper.
                        WXPayEntryActivity.currentOrderId = model.order;
                        if (InKeWebActivity.this.mContext != null) {
                            WxPayHelper.getInstance(InKeWebActivity.this.mContext).pay(model);
                        }
                    }
                });
    }

    /**
     * Params without a title are ignored, but a share-now request still opens the dialog with
     * whatever mEntity already holds, and does nothing if mEntity is null.
     */
    public void onEventMainThread(ShareEvent shareEvent) {
        if (shareEvent != null) {
            ShareParams params = shareEvent.getShareParams();
            if (params != null && !TextUtils.isEmpty(params.title) && rightBtn != null) {
                mEntity = params;
                rightBtn.setVisibility(View.VISIBLE);
            }
            if (shareEvent.isShareNow()) {
                shareAndMaiDian();
            }
        }
    }

    /**
     * This does nothing until share params have been stored.
     */
    public void shareAndMaiDian() {
        if (mEntity != null) {
            isRedPocketShare = false;
            gotoWebShareDialog(this, mEntity);
        }
    }

    /**
     * Shares the given params directly without touching mEntity or isRedPocketShare.
     */
    public void shareAndMaiDian(ShareParams params) {
        if (params != null) {
            gotoWebShareDialog(this, params);
        }
    }
    private UrlShareDialog mShareDialog;
    /**
     * A new dialog is created for every share and replaces mShareDialog, so callbackH5ShareResult
     * reports the channel picked in the most recent dialog.
     */
    private void gotoWebShareDialog(Activity activity, ShareParams entity) {
        if (activity != null) {
            mShareDialog = new UrlShareDialog(activity);
            if (entity != null) {
                mShareDialog.setShareParams(entity);
                try {
                    mShareDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Success and failure both go to the page; only the result flag differs.
     */
    public void onEventMainThread(ShareResultEvent e) {
        if (e != null) {
            if (e.success) {
                callbackH5ShareResult(true);
            } else {
                callbackH5ShareResult(false);
            }
        }
    }

    // Reports the share result and channel to the H5 page
    public void callbackH5ShareResult(boolean isSuccess) {
        if (webView != null && mShareDialog != null) {
            if (isSuccess) {
                // Channel codes map as 1 qq, 2 qzone, 3 wechat, 4 moments, 5 weibo. Any other code
                // sends nothing, and nothing is sent if no dialog has been shown yet.
                switch (mShareDialog.getChannelType()){
                    case 1:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}" + "}')");
                        break;
                    case 2:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}" + "}')");
                        break;
                    case 3:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}" + "}')");
                        break;
                    case 4:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}" + "}')");
                        break;
                    case 5:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}" + "}')");
                        break;

                }
            } else {
                switch (mShareDialog.getChannelType()){
                    case 1:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}" + "}')");
                        break;
                    case 2:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}" + "}')");
                        break;
                    case 3:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}" + "}')");
                        break;
                    case 4:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}" + "}')");
                        break;
                    case 5:
                        webView.loadUrl("javascript:sendInkeJsInfo('{" + "\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}" + "}')");
                        break;

                }
            }
        }
    }

    @Override
    public void setShareInfo(ShareInfoModel model) {
        if (mEntity == null) {
            mEntity = new ShareParams();
        }
        mEntity.title = model.data.title;
        mEntity.text = model.data.text;
        mEntity.linkUrl = model.data.linkUrl;
        mEntity.summary = model.data.summary;
        mEntity.tipText = model.data.tipText;
        mEntity.subText = model.data.subText;
        mEntity.items = model.data.items;
        mEntity.channels = model.data.channels;
        shareAndMaiDian(mEntity);

    }

    @Override
    public void onNeedBackHomePage(boolean needBackHomePage) {
        mBackHomepage = needBackHomePage;
    }
    private boolean mBackHomepage = false;
}
