/*
 * Hosts a web page in a full-screen activity with a native title bar, a progress bar and
 * swipe-to-close, and links JavaScript calls to that bar. onCreate runs initSwipeBackLayout,
 * initView and setData in that order. initView must find the views before setData reads the launch
 * parameters, creates a Sonic session when it can, registers the JS handlers and loads the URL.
 * Web-side callbacks from InKeH5Callback only post messages to InKeH5Handler, which then calls the
 * private update methods on its looper. Clicks pass through an AspectJ around-advice before
 * onClickBody runs, and finish and onDestroy tear down the web view, the bridge handlers and the
 * Sonic session.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Params;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeH5ChromeClient;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient;
import com.quavatro.cyvozo.h5container.ui.widget.SwipeBackActivityBase;
import com.quavatro.cyvozo.common.widget.swipelayout.helper.SwipeBackHelper;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.h5container.utils.ImageLoader;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackUtils;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class InKeH5Activity extends Activity implements View.OnClickListener, InKeH5Callback, SwipeBackActivityBase {
    /**
     * Built once in the static initializer; onClick passes it to Factory.makeJP on every click so
     * the aspect sees a method-execution join point for onClick(View).
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static final String TAG = InKeH5Activity.class.getSimpleName();
    private ImageButton back;
    private ImageButton rightBtn;
    private ProgressBar loading_progress;
    /**
     * Set only when initVasSonic obtains a session and stays null otherwise; loadUrl then falls
     * back to a plain webView.loadUrl.
     */
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    // 全局变量
    private String mUrl;
    private String mTitle;
    private InKeWebView webView;
    private WVJBWebViewClient webViewClient;
    private SwipeBackHelper mHelper;
    private TextView txt_title;
    private TextView mBackTv;
    private TextView right_txt;
    private boolean leftClick;// 标题左侧的关闭按钮是否可被点击
    private Object leftType;// 页面给的 type 原值, 数字仍是数字
    private boolean rightClick;// 标题右侧的按钮是否可被点击
    /**
     * Raw type value from the last JSNavRightAttribute call, echoed back in NativeNavRightClick;
     * it is sent as JSONObject.NULL while unset.
     */
    private Object rightType;

    /**
     * Created as a field initializer, so it exists before any web callback can post to it; it
     * holds the activity only weakly.
     */
    private InKeH5Handler mInKeH5Handler = new InKeH5Handler(this);
    private View loading_nocontent;
    private boolean isVasSonicControl = false;   // 是否需要vassonic控制展示
    /**
     * Stays null if session creation failed or returned null; destroyed and cleared in onDestroy.
     */
    private SonicSession sonicSession;

    static {
        initJoinPoints();
    }

    // 为onClick的切面创建连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("InKeH5Activity.java", InKeH5Activity.class);
        // The method signature describes public void onClick(View v) of this class, matching the
        // call made in onClick.
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.h5container.ui.InKeH5Activity",
                        "android.view.View", "v", "", "void"), 469);
    }

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds the activity, so the view updates below run there rather than on the caller's thread.
     */
    private static class InKeH5Handler extends Handler {

        public static final int UPDATE_TITLE = 0x01;
        public static final int UPDATE_PROGRESS = 0x02;
        public static final int HIDE_LOADING = 0x03;
        public static final int SHOW_LOADING = 0x04;
        public static final int FINISH = 0x05;
        public static final int SHOW_CLOSE_BTN = 0x06;

        /**
         * A weak reference keeps queued messages from holding a finished activity in memory.
         */
        private WeakReference<InKeH5Activity> mWeakReference;

        InKeH5Handler(InKeH5Activity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is dropped.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }

            InKeH5Activity activity = mWeakReference.get();
            Bundle data = msg.getData();

            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (data != null) {
                        // Progress is on the 0–100 scale set by onProgressChanged; updateProgress
                        // scales it to the bar.
                        int progress = data.getInt("newProgress");
                        activity.updateProgress(progress);
                    }
                    break;
                case SHOW_LOADING:
                    activity.showLoading();
                    break;

                case HIDE_LOADING:
                    activity.hideLoading();
                    break;

                case UPDATE_TITLE:
                    if (data != null) {
                        // updateTitle ignores a null or empty title, so the previous title stays.
                        activity.updateTitle(data.getString("title"));
                    }
                    break;
                case FINISH:
                    // Goes through the overridden finish, so the web view and the JS handlers are
                    // released as well.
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

    public static void openLink(Context context, InKeH5Params params) {
        Intent intent = new Intent(context, InKeH5Activity.class);
        Bundle bundle = new Bundle();
        // Stored under WEBKIT_PARAMS, the same key setData reads back.
        bundle.putSerializable("WEBKIT_PARAMS", params);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no caller task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // clickTime travels in the intent; setData later adds loadUrlTime and hands the whole
        // intent to the sonic JS interface.
        intent.putExtra("clickTime", System.currentTimeMillis());
        context.startActivity(intent);
    }

    @SuppressWarnings("ResourceType")
    private void initSwipeBackLayout() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        final SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        // The swipe zone spans half the screen width minus 10 px; on a 1080 px wide screen that is
        // 1080 / 2 - 10 = 530 px.
        swipeBackLayout.setEdgeSize(dm.widthPixels / 2 - 10);
        Window window = this.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Keeps the display awake while this page is in front.
                decorView.setKeepScreenOn(true);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        loading_progress = (ProgressBar) findViewById(R.id.gh);
        // Max is 10000 so updateProgress can set percent × 100; a page at 100 gives 10000, which
        // equals the max and hides the bar.
        loading_progress.setMax(100 * 100);
        loading_nocontent = findViewById(R.id.gi);
        // The no-content view acts as a retry button: onClickBody reloads the web view's original
        // URL.
        loading_nocontent.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.by);
        txt_title.setText("");
        back = (ImageButton) findViewById(R.id.fx);
        // The back icon and the back text share one click path in onClickBody, and so do the right
        // text and the right icon.
        back.setOnClickListener(this);
        mBackTv = (TextView) findViewById(R.id.gd);
        mBackTv.setOnClickListener(this);
        right_txt = (TextView) findViewById(R.id.gf);
        right_txt.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.ge);
        rightBtn.setOnClickListener(this);
        webView = (InKeWebView) findViewById(R.id.gg);

    }

    /**
     * 讲url等参数传递到控件内
     */
    private void setData() {
        Intent intent = getIntent();
        // Without extras or parameters there is nothing to load, so the activity closes itself and
        // skips the rest of setup, including loadUrl.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        InKeH5ActivityParams params = (InKeH5ActivityParams) intent.getSerializableExtra("WEBKIT_PARAMS");
        if (params == null) {
            finish();
            return;
        }

        this.mTitle = params.getTitle();
        this.mUrl = params.getUrl();
        // Together with the iksonic query flag, this decides in loadUrl whether the page is served
        // through Sonic.
        isVasSonicControl = params.isVasSonicControl();

        // Must run before the web view client is built, because the client receives the
        // sonicSession created here, which may be null.
        initVasSonic(mUrl);

        updateTitle(mTitle);
        webView.clearView();
        webView.clearHistory();
        webView.removeAllViews();
        // The client is built once; the WVJBHandler passed in replies to each request it receives
        // with a fixed text.
        if (webViewClient == null) {
            webViewClient = new WVJBWebViewClient(webView, new WVJBWebViewClient.WVJBHandler() {

                @Override
                public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    callback.callback("Native Received From Js!");
                }

            }, this, sonicSession);
            webViewClient.enableLogging();
        }
        //注册Js接口
        InKeH5Service bridge = InKeService.getInstance().getInKeH5Service();
        // JSClose is registered in its own try, so a failure there does not stop the others; the
        // three title-bar handlers share the next try, so a failure there skips the ones after it.
        try {


            bridge.registerH5Handler("JSClose", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        finish();
                    } catch (Throwable ignored) {
                    }
                }
            });

        } catch (InKeJsException e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            bridge.registerH5Handler("JSNavSetTitle", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Expects a JSON object with a title string; a non-object payload or a
                        // missing key is logged, and the title stays unchanged.
                        JSONObject obj = ((JSONObject) data);
                        String title = obj.getString("title");
                        updateTitle(title);
                    } catch(Throwable e) {
                        Log.e(TAG, "", e);
                    }
                }

            });
            // Each key is read in its own try, so the page may send only the keys it wants to
            // change; absent or malformed keys leave the current state as it is.
            bridge.registerH5Handler("JSNavLeftAttribute", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj;
                    try {
                        obj = ((JSONObject) data);
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }
                    try {
                        // When enable is true, left clicks are forwarded to the page as
                        // NativeNavLeftClick instead of acting as back.
                        boolean isClick = obj.getBoolean("enable");
                        if (isClick) {
                            leftClick = true;
                        } else {
                            leftClick = false;
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.GONE);
                        } else {
                            back.setVisibility(View.VISIBLE);
                            mBackTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        String title = obj.getString("title");
                        // Order matters: hidden is applied first, so title and color sent in the
                        // same call as hidden:true are ignored.
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setText(title);
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        String color = obj.getString("color");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            // Color.parseColor takes strings such as #RRGGBB; an invalid value
                            // throws and is swallowed, so the color stays.
                            mBackTv.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        // obj.get keeps the raw value, so a numeric type is sent back as a number,
                        // not a string.
                        leftType = obj.get("type");
                    } catch (Throwable ignored) {
                    }
                    try {
                        String url = obj.getString("iconUrl");
                        // The icon is loaded only while the back button is visible, so a
                        // hidden:true in the same call skips it.
                        if (back.getVisibility() == View.VISIBLE) {
                            ImageLoader myLoader = new ImageLoader(InKeH5Activity.this);
                            myLoader.loadImage(url, back);
                        }
                    } catch (Throwable ignored) {
                    }

                }
            });
            bridge.registerH5Handler("JSNavRightAttribute", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj;
                    try {
                        obj = ((JSONObject) data);
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }

                    try {
                        // When enable is true, right clicks are forwarded to the page as
                        // NativeNavRightClick; otherwise right clicks do nothing.
                        boolean isClick = obj.getBoolean("enable");
                        if (isClick) {
                            rightClick = true;
                        } else {
                            rightClick = false;
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            rightBtn.setVisibility(View.GONE);
                            right_txt.setVisibility(View.GONE);
                        } else {
                            // hidden:false shows only the text; the icon button becomes visible
                            // only through a non-empty iconUrl below.
                            right_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        String title = obj.getString("title");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setText(title);
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        String color = obj.getString("color");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable ignored) {
                    }
                    try {
                        rightType = obj.get("type");
                    } catch (Throwable ignored) {
                    }
                    try {
                        String url = obj.getString("iconUrl");
                        // A non-empty iconUrl makes the icon button visible even if hidden:true
                        // was applied earlier in the same call.
                        if (!TextUtils.isEmpty(url)) {
                            rightBtn.setVisibility(View.VISIBLE);
                            ImageLoader myLoader = new ImageLoader(InKeH5Activity.this);
                            myLoader.loadImage(url, rightBtn);
                        }
                    } catch (Throwable ignored) {
                    }


                }
            });
        } catch (InKeJsException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Hands this client to the shared JS API manager; finish asks the manager to release it
        // again.
        InKeJsApiManager.getInstance().activityRegisterH5Handler(webViewClient);

        this.webView.setWebViewClient(webViewClient);
        // 配置JavaScript
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client gets this activity both as context and as InKeH5Callback, so progress
        // and title changes arrive through the callbacks below.
        this.webView.setWebChromeClient(new InKeH5ChromeClient(this, this));
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //无论如何，都将启动时间添加进去
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        // The intent carrying clickTime and the loadUrlTime just added goes to the interface named
        // sonic, which pages reach as window.sonic; sonicSessionClient may be null here.
        webView.addJavascriptInterface(new InkeSonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        // Hidden before each load, so a previous no-content state does not cover the new page.
        loading_nocontent.setVisibility(View.GONE);
        loadUrl(mUrl);

        this.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Any failure while creating the session is swallowed, leaving sonicSession and
     * sonicSessionClient null, so loadUrl takes the plain path.
     */
    private void initVasSonic(String url) {

        try {

            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            builder.setSupportLocalServer(true);

            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());

            if (null != sonicSession) {
                sonicSessionClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }

        } catch (Exception e) {
        }
    }

    private void loadUrl(String url) {

        Uri uri = Uri.parse(url);
        final String sonicFlag = uri.getQueryParameter("iksonic");

        // The Sonic path needs all three: a session client, an iksonic query value of exactly "1",
        // and Sonic control enabled; a URL ending in ?iksonic=1 with isVasSonicControl false still
        // loads directly.
        if (null != sonicSessionClient && !StringUtils.isEmpty(sonicFlag) && sonicFlag.equals("1") && isVasSonicControl) {
            // On this path webView.loadUrl is not called here; the Sonic client is bound to the
            // web view and told it is ready.
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();

        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // mHelper is created before getSwipeBackLayout or the findViewById override can need it.
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
        this.setProgressBarVisibility(false);
        setContentView(R.layout.at);
        overridePendingTransition(R.anim.a8, R.anim.t);
        initSwipeBackLayout();
        initView();
        // Must follow initView, because setData uses webView, txt_title and loading_nocontent.
        setData();
        pushPageStack();
    }

    /**
     * Looks up the named class by reflection, calls its static getInstance, then push(this); any
     * failure, including the class being absent, is only logged.
     */
    private void pushPageStack() {
        try {
            Class<?> clz0 = Class.forName("com.quavatro.cyvozo.mechanism.a.a");
            Method method = clz0.getMethod("getInstance");
            Object object = method.invoke(null);
            method = clz0.getMethod("push", Object.class);
            method.invoke(object, this);
        } catch(Throwable throwable) {
            Log.e(TAG, "", throwable);
        }

    }

    /**
     * Counterpart of pushPageStack, run from onDestroy with pop(this) on the same instance;
     * failures are only logged.
     */
    private void popPageStack() {
        try {
            Class<?> clz0 = Class.forName("com.quavatro.cyvozo.mechanism.a.a");
            Method method = clz0.getMethod("getInstance");
            Object object = method.invoke(null);
            method = clz0.getMethod("pop", Object.class);
            method.invoke(object, this);
        } catch(Throwable throwable) {
            Log.e(TAG, "", throwable);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Back first walks the web view's history and leaves the activity only when no earlier
            // page exists.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();

            }
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so web history navigation applies to it too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the real click logic and runs only through the AroundClosure built in onClick, with
     * the activity passed as _this.
     */
    static final void onClickBody(InKeH5Activity _this, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.fx:
            case R.id.gd:
                // With leftClick set, the click goes to the page with the stored type, JSON null
                // if none, and the reply is ignored; otherwise it acts as back.
                if (_this.leftClick) {
                    try {
                        _this.webViewClient.callHandler("NativeNavLeftClick", new JSONObject().put("type", _this.leftType == null ? JSONObject.NULL : _this.leftType), new InKeH5Service.InKeJsResponseCallback() {
                            public void callback(Object data) {

                            }
                        });
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                    }
                } else {
                    _this.onBackPressed();
                }
                break;
            case R.id.ge:
            case R.id.gf:
                if (_this.rightClick) {
                    try {
                        _this.webViewClient.callHandler("NativeNavRightClick", new JSONObject().put("type", _this.rightType == null ? JSONObject.NULL : _this.rightType), new InKeH5Service.InKeJsResponseCallback() {
                            public void callback(Object data) {

                            }
                        });
                    } catch(Throwable e) {
                        Log.e(TAG, "", e);
                    }
                }
                break;
            case R.id.gi:
                if (_this.webView != null) {
                    // Retry reloads the URL the current page was first requested with.
                    _this.webView.loadUrl(_this.webView.getOriginalUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the join point for this call; the closure below carries the activity, the view
        // and this join point as its state.
        JoinPoint joinpoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect
                .getInstance();
        Object args[] = {this, v, joinpoint};
        // Whether and when onClickBody runs is up to RoomVisitorAspect.aroundClick, which receives
        // the closure.
        aspect.aroundClick((new AroundClosure(args) {

            public Object run(Object closureArgs[]) {
                Object obj = state[0];
                Object obj1 = state[1];
                JoinPoint joinpoint1 = (JoinPoint) state[2];
                onClickBody((InKeH5Activity) obj, (View) obj1, joinpoint1);
                return null;
            }

        }).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the closing animation pair, then destroys the web view and asks the JS API
        // manager to drop this client and every handler.
        overridePendingTransition(R.anim.t, R.anim.a9);
        clearWebView();
        InKeJsApiManager.getInstance().releaseActivityWebviewClient();
        InKeJsApiManager.getInstance().releaseAllHandlers();
    }

    @Override
    protected void onDestroy() {
        // The Sonic session is destroyed before super.onDestroy and cleared, so a second call
        // skips it.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        super.onDestroy();
        // Removes this activity from the stack that pushPageStack added it to in onCreate.
        popPageStack();
    }

    private void clearWebView() {
        try {
            // 释放handler
            if (mInKeH5Handler != null) {
                // A null argument removes all queued messages, so no title, progress or finish
                // update is delivered after the web view is destroyed.
                mInKeH5Handler.removeCallbacksAndMessages(null);
            }

            if (this.webView != null) {
                this.webView.clearAnimation();
                this.webView.clearChildFocus(this.webView);
                this.webView.clearDisappearingChildren();
                this.webView.clearFocus();
                this.webView.clearFormData();
                this.webView.clearHistory();
                this.webView.clearMatches();
                this.webView.clearSslPreferences();
                this.webView.clearView();
                this.webView.clearCache(true);
                // onPause is called before destroy; an exception at any step is logged and skips
                // the steps after it.
                this.webView.onPause();
                this.webView.destroy();

            }
        } catch(Throwable throwable) {
            Log.e(TAG, "", throwable);
        }


    }

    //--------------------------------- 实现InKeH5Callback-------------------------------------------------------------------
    @Override
    public void onInitTitlebar() {
    }

    /**
     * The callbacks from here on only post messages, so the views change on the handler's looper
     * whatever thread reports the event.
     */
    @Override
    public void onStartLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_LOADING);
        }
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onHideLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.HIDE_LOADING);
        }

    }

    @Override
    public void onTitleChange(String title) {
        // Empty titles are not posted, so the page's title never blanks the bar.
        if (mInKeH5Handler != null && !TextUtils.isEmpty(title)) {
            Message msg = new Message();
            msg.what = InKeH5Handler.UPDATE_TITLE;
            Bundle data = new Bundle();
            data.putString("title", title);
            msg.setData(data);
            mInKeH5Handler.sendMessage(msg);
        }

    }

    @Override
    public void onFinish() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.FINISH);
        }

    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress goes in the bundle under newProgress, the key the handler reads; unlike the
        // other callbacks, it has no null check on the handler.
        Message msg = new Message();
        msg.what = InKeH5Handler.UPDATE_PROGRESS;
        Bundle data = new Bundle();
        data.putInt("newProgress", progress);
        msg.setData(data);
        mInKeH5Handler.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_CLOSE_BTN);
        }
    }
    //---------------------------------- 实现SwipeBackActivityBase-----------------------------------------------------------

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate has created mHelper; initSwipeBackLayout runs after that.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the finishing scroll starts.
        SwipeBackUtils.convertToTranslucent(this);
        getSwipeBackLayout().scrollToFinish();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(@IdRes int id) {
        // Views not found in the content view are looked up through mHelper, which is null until
        // onCreate creates it.
        View view = super.findViewById(id);
        if (view == null && mHelper != null)
            return mHelper.findViewById(id);
        return view;
    }

    private void hideLoading() {
        if (loading_progress != null) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading_progress != null) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        // A null or empty title leaves the current text; otherwise the title view is made visible
        // and updated.
        if (txt_title != null && !TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
    }

    /**
     * @param pb_width 0-100
     */
    private void updateProgress(int pb_width) {
        if (loading_progress != null) {
            // Works in hundredths: pb_width 45 sets 4500 of 10000; pb_width 100 gives 10000, equal
            // to the max, so the bar is hidden instead.
            if (pb_width * 100 == loading_progress.getMax()) {
                loading_progress.setVisibility(View.GONE);
            } else {
                loading_progress.setVisibility(View.VISIBLE);
                loading_progress.setProgress(100 * pb_width);
            }
        }
    }

    private void showCloseBtn() {
        if (webView != null) {
            // The close text is shown only while the web view has history; on the first page it is
            // hidden, since back then already leaves the activity.
            if (webView.canGoBack()) {
                if (mBackTv != null && !mBackTv.isShown()) {
                    mBackTv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mBackTv != null && mBackTv.isShown()) {
                    mBackTv.setVisibility(View.GONE);
                }
            }
        }
    }
}
