/*
 * Hosts a web page inside a sized Android dialog and links it to native code. The constructors
 * size the window from InKeH5DialogParams and bind the layout's views. initData then sets up an
 * optional Sonic session, the WVJBWebViewClient bridge and the named page handlers, and loads the
 * URL. The page drives the title bar, the nav buttons, a one-time tip and the window height
 * through handlers registered by name on the shared InKeH5Service, and native nav taps go back to
 * the page through the same client. Chrome-client callbacks arrive through InKeH5Callback and are
 * posted to InKeH5Handler, while back keys and outside touches can be reported to an
 * IKDialogOnTouchType listener before dismiss tears the WebView down.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeH5ChromeClient;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient;
import com.quavatro.cyvozo.h5container.ui.widget.CornerRelativeLayout;
import com.quavatro.cyvozo.h5container.utils.ImageLoader;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class InKeH5Dialog extends Dialog implements View.OnClickListener, InKeH5Callback {

    /**
     * Values passed to IKDialogOnTouchType.onTouchType: OUT_DISMISS for a touch outside the
     * window, BACK_DISMISS for a back key press.
     */
    public static final int OUT_DISMISS = 0;
    public static final int BACK_DISMISS = 1;
    /**
     * When true, outside touches are consumed and only reported. A first back press is also
     * reported and consumed if a touch-type listener is set, so the host decides whether to close.
     */
    public boolean showConfirmDialog = false;

    /**
     * 对话框消失点击监听.
     */
    public interface IKDialogOnTouchType {
        /**
         * Receives OUT_DISMISS or BACK_DISMISS; it is only notified, and whether the dialog closes
         * is decided separately by onKey and onTouchEvent.
         */
        void onTouchType(int type);
    }

    /**
     * 对话框消失监听.
     */
    public interface OnDialogDismissListener {
        /**
         * Called at the end of dismiss, after the WebView has been destroyed and InKeJsApiManager
         * released.
         */
        void onDialogDismissListener();
    }

    private static final String TAG = InKeH5Dialog.class.getSimpleName();

    /**
     * Bridge to the page, through which handleClick sends native nav taps; created once in
     * initData and set to null in dismiss.
     */
    private WVJBWebViewClient webViewClient;
    /**
     * Pixel height of the 40 dp strip reserved for the close button; added to the window height
     * and used as the WebView's top margin.
     */
    private int expandHeight;
    private ImageButton close;
    private ImageButton back, rightBtn;
    private ImageView close_full;
    private ImageView hq_close;
    private TextView mBackTv, right_txt;
    private ProgressBar loading_progress;
    private String mTitle, rightTip;
    private TextView txt_title;
    private RelativeLayout titlebar;
    private String mUrl;
    /**
     * Set from the page's enable flag; when true, taps on that side are forwarded to the page
     * instead of doing the native action.
     */
    private boolean leftClick, rightClick;
    private boolean showTitleBar;
    private boolean showCloseBtn;
    private boolean showFullCloseBtn;
    private boolean showHqClose;
    private boolean canceledOnTouchOutside;
    // Kept as the page sent them (a number stays a number) for the NativeNav*Click payload.
    private Object leftType, rightType;
    /**
     * Hidden at start; showRightTipOnce shows it for five seconds, and a right-side tap hides it
     * early.
     */
    private LinearLayout tip_container;
    private TextView tip_content;
    /**
     * Carries chrome-client callbacks as messages and holds this dialog only weakly.
     */
    private InKeH5Handler mInKeH5Handler;

    /**
     * Non-null only when a Sonic session was created for the URL; loadUrl needs it for the Sonic
     * path.
     */
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    //sonic.
    private SonicSession sonicSession;
    /**
     * Taken from params; it must be true, together with iksonic=1 in the URL, for loadUrl to use
     * the Sonic path.
     */
    private boolean isVasSonicControl = false;
    /**
     * Collects the clickTime and loadUrlTime stamps and is handed to the "sonic" JavaScript
     * interface.
     */
    private Intent intent = new Intent();
    private OnDialogDismissListener mDismissListener;
    /**
     * Rounded container around the WebView, exposed through getDialog_webview_container.
     */
    private CornerRelativeLayout dialog_webview_container;
    /**
     * onPageFinished reads isDelayShow from it, so while it is null the dialog is never shown
     * automatically.
     */
    private InKeH5DialogParams mParams;
    /**
     * Notified of back presses and outside touches; may be null, in which case nothing is
     * reported.
     */
    private IKDialogOnTouchType mIKDialogOnTouchType;

    /**
     * 构造：使用默认样式
     *
     * @param context 当前上下文
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params) {
        super(context, R.style.j1);
        // The cast requires context to be an Activity; any other Context fails construction with
        // ClassCastException.
        setOwnerActivity((Activity) context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mInKeH5Handler = new InKeH5Handler(this);
        // With null params only the window feature is set, so no layout, views or page are
        // created.
        if (null != params) {
            this.mParams = params;
            setContentView(R.layout.c7);
            // Construction time, handed together with loadUrlTime to the sonic JavaScript
            // interface.
            intent.putExtra("clickTime", System.currentTimeMillis());
            // Order matters: initWindow sets showCloseBtn and expandHeight, initView binds the
            // views, and initData uses both.
            initWindow(params);
            initView(params);
            initData(params);
        }
    }

    /**
     * Same setup with a caller-chosen theme; params are not kept in mParams and no clickTime is
     * recorded.
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params, int theme) {
        super(context, theme);
        setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mInKeH5Handler = new InKeH5Handler(this);
        if (null != params) {
            setContentView(R.layout.c7);
            initWindow(params);
            initView(params);
            initData(params);
        }
    }

    /**
     * Same as the theme variant but inflates the given layout, which must hold the title bar,
     * buttons, WebView and tip views that initView binds without null checks.
     */
    public InKeH5Dialog(Context context, InKeH5DialogParams params, int theme, int resource) {
        super(context, theme);
        setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mInKeH5Handler = new InKeH5Handler(this);
        if (null != params) {
            setContentView(resource);
            initWindow(params);
            initView(params);
            initData(params);
        }
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setIKDialogOnTouchType(IKDialogOnTouchType iKDialogOnTouchType) {
        mIKDialogOnTouchType = iKDialogOnTouchType;
    }

    /**
     * Sizes the window against the full display size; a close button adds a 40 dp strip above the
     * page. With a 1920 px tall display at density 3, height 600 plus 120 px gives 720, while
     * height 0 or 2000 falls back to 1920. getDefaultDisplay is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void initWindow(InKeH5DialogParams params) {
        showCloseBtn = params.isShowCloseBtn();
        showFullCloseBtn = params.isShowFullCloseBtn();
        Point size = new Point();
        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int hight = params.getHeight();
        int width = params.getWidth();
        if (showCloseBtn) {
            // Stored in the field because initData reuses the same value as the WebView's top
            // margin.
            expandHeight = DensityUtils.dpToPx(ResourceUtils.getContext(), 40.0F);
            hight += expandHeight;
        }
        // A value of 0 or less, or one reaching the display size, means full size; the same rule
        // applies to the width below.
        lp.height = (hight > 0 && hight < size.y) ? hight : size.y;// 高度
        lp.width =  (width > 0 && width < size.x) ? width : size.x;// 宽度
        dialogWindow.setGravity(params.getGravity());
        dialogWindow.setAttributes(lp);
    }

    /**
     * Binds views by id and routes their clicks to onClick. close_full and hq_close are optional
     * and null-checked; most other views are dereferenced at once and must exist in the layout.
     */
    private void initView(InKeH5DialogParams params) {
        dialog_webview_container = (CornerRelativeLayout) findViewById(R.id.jx);

        // Rounded background on all corners; initData replaces it with plain white when the title
        // bar is shown.
        if (params.isAllCorner()) {
            dialog_webview_container.setBackgroundResource(R.drawable.ez);
        }

        loading_progress = (ProgressBar) findViewById(R.id.k0);
        close_full = (ImageView) findViewById(R.id.k4);
        if (null != close_full) {
            close_full.setOnClickListener(this);
        }

        titlebar = (RelativeLayout) findViewById(R.id.jz);
        txt_title = (TextView) findViewById(R.id.by);
        // Starts empty; updateTitle fills it from JSNavSetTitle or from the page title.
        txt_title.setText("");
        back = (ImageButton) findViewById(R.id.fx);
        back.setOnClickListener(this);
        close = (ImageButton) findViewById(R.id.jy);    //关闭
        close.setOnClickListener(this);
        mBackTv = (TextView) findViewById(R.id.gd);
        mBackTv.setOnClickListener(this);
        right_txt = (TextView) findViewById(R.id.gf);
        right_txt.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.ge);
        rightBtn.setOnClickListener(this);
        webView = (InKeWebView) findViewById(R.id.gg);

        // Tip text, shown once by showRightTipOnce when the page later gives the right button a
        // title.
        rightTip = params.getRightTip();
        tip_container = (LinearLayout) findViewById(R.id.k1);
        tip_content = (TextView) findViewById(R.id.k3);
        tip_container.setVisibility(View.GONE);

        hq_close = (ImageView) findViewById(R.id.k5);
        if (null != hq_close) {
            hq_close.setOnClickListener(this);
        }
    }

    /**
     * Applies params and loads the page. The Sonic session must exist before the web client is
     * built with it. Handlers are registered before the client is given to InKeJsApiManager and
     * the WebView. The JS interface is added before the load so the page can reach it.
     */
    private void initData(InKeH5DialogParams params) {
        if (null != params) {
            Log.d(TAG, "params url:" + params.getUrl());
        } else {
            dismiss();
            return;
        }

        mUrl = params.getUrl();
        isVasSonicControl = params.isVasSonicControl();
        // Must run before the web client is created, because the client receives sonicSession.
        initVasSonic(mUrl);
        canceledOnTouchOutside = params.isCanceledOnTouchOutside();
        showTitleBar = params.isShowTitleBar();
        showHqClose = params.isHqClosw();

        if (showHqClose && null != hq_close) {
            hq_close.setVisibility(View.VISIBLE);
        }

        if (showTitleBar) {
            titlebar.setVisibility(View.VISIBLE);
            // Replaces the rounded background set in initView with plain white.
            dialog_webview_container.setBackgroundColor(Color.WHITE);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        if (showCloseBtn) {
            close.setVisibility(View.VISIBLE);
            // Pushes the page below the close strip; the cast requires the WebView's parent to be
            // a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = expandHeight;
            webView.setLayoutParams(layoutParams);
        } else {
            close.setVisibility(View.GONE);
        }

        if (null != close_full) {
            close_full.setVisibility(showFullCloseBtn ? View.VISIBLE : View.GONE);
        }

        // Outside taps then cancel through Dialog's default touch handling, unless
        // showConfirmDialog intercepts them in onTouchEvent.
        setCanceledOnTouchOutside(canceledOnTouchOutside);


        if (webView != null) {
            // Resets any earlier content, history and cache before the bridge is attached.
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearCache(true);

            if (webViewClient == null) {
                // Default handler: logs what the page sends and always replies with a fixed
                // acknowledgement string.
                webViewClient = new WVJBWebViewClient(webView, new WVJBWebViewClient.WVJBHandler() {
                    @Override
                    public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                        Log.d(TAG, "receive data : " + data);
                        callback.callback("Native Received From Js!");
                    }
                }, InKeH5Dialog.this, sonicSession);

                webViewClient.enableLogging();
            }

            // Registers the named page-to-native handlers and installs the back-key listener.
            registerHandler();

            InKeJsApiManager.getInstance().dialogRegisterH5Handler(webViewClient);

            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new InKeH5ChromeClient(this.getContext(), this));

            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

            // Stamped just before the load starts, alongside clickTime from the first constructor.
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            final InkeSonicJavaScriptInterface sonicJavaScriptInterface = new InkeSonicJavaScriptInterface(sonicSessionClient, intent);

            // Exposed to page script under the name sonic.
            webView.addJavascriptInterface(sonicJavaScriptInterface, "sonic");

            this.loadUrl(mUrl);

            // Lets the dialog background show through the page; the alpha reset also covers a
            // background drawable the WebView may already have.
            webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景透明
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Asks the Sonic engine for a session with local server support. Any failure is swallowed,
     * leaving sonicSession and sonicSessionClient null so loadUrl falls back to a plain load.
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

    /**
     * An empty URL does nothing. The Sonic path binds the WebView and signals readiness, leaving
     * the load to the session client. It is taken only when a session client exists, params
     * enabled it and the URL's iksonic parameter is exactly 1; any other value, or no parameter,
     * loads directly.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String iksonic = uri.getQueryParameter("iksonic");
            if (sonicSessionClient != null && !StringUtils.isEmpty(iksonic) && iksonic.equals("1") && isVasSonicControl) {
                sonicSessionClient.bindWebView(webView);
                sonicSessionClient.clientReady();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Bound in initView and destroyed in dismiss.
     */
    private InKeWebView webView;

    /**
     * Registers page-callable handlers by name on the shared InKeH5Service, and each callback
     * captures this dialog. JSClose and JSClosePage are in separate try blocks, but a registration
     * failure in the third block skips the later handlers in it. Also installs the back-key
     * listener.
     */
    private void registerHandler() {
        InKeH5Service mInKeH5Service = InKeService.getInstance().getInKeH5Service();

        try {
            mInKeH5Service.registerH5Handler("JSClose", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Skips the dismiss when the dialog is no longer showing.
                        if (isShowing()) {
                            InKeH5Dialog.this.dismiss();
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "", throwable);
                    }
                }
            });
        } catch (InKeJsException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            mInKeH5Service.registerH5Handler("JSClosePage", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    Log.e("SUN", "___");
                    try {
                        if (isShowing()) {
                            InKeH5Dialog.this.dismiss();
                        }
                    } catch (Throwable throwable) {
                        Log.e("SUN", "2___");
                        Log.e(TAG, "", throwable);
                    }
                }
            });
        } catch (InKeJsException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            mInKeH5Service.registerH5Handler("JSNavSetTitle", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // A payload that is not a JSONObject, or that has no title, is only
                        // logged.
                        JSONObject obj = (JSONObject) data;
                        String title = obj.getString("title");
                        updateTitle(title);
                    } catch (Throwable throwable) {
                        Log.e(TAG, "", throwable);
                    }
                }
            });

            // Each key is read in its own try block, so a missing or wrongly typed key is skipped
            // without affecting the others; a payload that is not a JSONObject is dropped.
            mInKeH5Service.registerH5Handler("JSNavLeftAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj;
                    try {
                        obj = (JSONObject) data;
                    } catch (Throwable throwable) {
                        Log.e(TAG, "", throwable);
                        return;
                    }

                    try {
                        boolean enable = obj.getBoolean("enable");
                        if (enable) {
                            leftClick = true;
                        } else {
                            leftClick = false;
                        }
                    } catch (Throwable throwable) {
                    }

                    // Either value hides the image button; only false brings back the text label,
                    // which the title and color steps below require.
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.GONE);
                        } else {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable throwable) {
                    }

                    try {
                        String title = obj.getString("title");
                        // Visibility is checked, so a title sent while the label is hidden is
                        // discarded rather than stored.
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setText(title);
                        }
                    } catch (Throwable throwable) {
                    }

                    try {
                        String color = obj.getString("color");
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            // Color.parseColor accepts forms such as #RRGGBB; an unparseable value
                            // throws, and the exception is ignored.
                            mBackTv.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable throwable) {
                    }

                    try {
                        leftType = obj.get("type");
                    } catch (Throwable throwable) {
                    }

                    try {
                        String iconUrl = obj.getString("iconUrl");
                        // The icon is applied only while the image button is visible.
                        if (back.getVisibility() == View.VISIBLE) {
                            ImageLoader mImageLoader = new ImageLoader(getContext());
                            mImageLoader.loadImage(iconUrl, back);
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });

            // Uses the same per-key handling as the left side, applied to rightBtn and right_txt.
            mInKeH5Service.registerH5Handler("JSNavRightAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject obj;
                    try {
                        obj = (JSONObject) data;
                    } catch (Throwable throwable) {
                        Log.e(TAG, "", throwable);
                        return;
                    }
                    try {
                        boolean enable = obj.getBoolean("enable");
                        if (enable) {
                            rightClick = true;
                        } else {
                            rightClick = false;
                        }
                    } catch (Throwable throwable) {
                    }
                    try {
                        boolean hidden = obj.getBoolean("hidden");
                        if (hidden) {
                            rightBtn.setVisibility(View.GONE);
                            right_txt.setVisibility(View.GONE);
                        } else {
                            // Only the text label is shown here; the image button becomes visible
                            // only through a non-empty iconUrl below.
                            right_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable throwable) {
                    }
                    try {
                        String title = obj.getString("title");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setText(title);
                            // A right title, when params supplied tip text, triggers the tip,
                            // which showRightTipOnce shows only once.
                            if (!TextUtils.isEmpty(rightTip)) {
                                showRightTipOnce(rightTip);
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    try {
                        String color = obj.getString("color");
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setTextColor(Color.parseColor(color));
                        }
                    } catch (Throwable throwable) {
                    }

                    try {
                        rightType = obj.get("type");
                    } catch (Throwable throwable) {
                    }
                    try {
                        String iconUrl = obj.getString("iconUrl");
                        if (!TextUtils.isEmpty(iconUrl)) {
                            rightBtn.setVisibility(View.VISIBLE);
                            ImageLoader mImageLoader = new ImageLoader(getContext());
                            mImageLoader.loadImage(iconUrl, rightBtn);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });

            // Turns the window into a bottom sheet at full display width. Two keys are tried in
            // order, so h wins when both are present, and if neither parses the height is
            // unchanged. On a 1080 x 1920 display at density 3, whr 0.75 gives 810 px, plus a 120
            // px close strip gives 930; h 700 gives 2100 px, over 1920, so the height falls back
            // to full.
            mInKeH5Service.registerH5Handler("JSResizeHeight", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    if (showTitleBar)//如果有titlebar,不改变窗口大小
                        return;
                    Point size = new Point();
                    ((WindowManager) InKeH5Dialog.this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
                    Window dialogWindow = InKeH5Dialog.this.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    try {
                        JSONObject obj = (JSONObject) data;
                        double whr = obj.getDouble("whr");
                        // whr times the display width, truncated toward zero by the int cast.
                        int hight = (int) ((whr * size.x));
                        if (showCloseBtn) {
                            expandHeight = DensityUtils.dpToPx(ResourceUtils.getContext(), 40.0F);
                            hight += expandHeight;
                        }
                        lp.height = (hight > 0 && hight < size.y) ? hight : size.y;// 高度
                    } catch (Throwable e) {
                        Logger.d("", e);
                    }

                    try {
                        JSONObject obj = (JSONObject) data;
                        int h = obj.getInt("h");
                        // h is in dp and is converted to pixels before the close strip is added.
                        int hight = (DensityUtils.dpToPx(ResourceUtils.getContext(), h));
                        if (showCloseBtn) {
                            expandHeight = DensityUtils.dpToPx(ResourceUtils.getContext(), 40.0F);
                            hight += expandHeight;
                        }
                        lp.height = (hight > 0 && hight < size.y) ? hight : size.y;// 高度
                    } catch (Throwable e) {
                        Logger.d("", e);
                    }
                    // Width is always reset to the full display width, whatever params.getWidth()
                    // was.
                    lp.width = size.x;// 宽度
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setAttributes(lp);
                }
            });
        } catch (InKeJsException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // With showConfirmDialog and a touch-type listener, a first back press (repeat count 0) is
        // reported and consumed, so the dialog stays open. Otherwise a first back press notifies
        // any listener and dismisses, but returns false so the event continues to the dialog's own
        // key handling. Repeats are not acted on here.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (showConfirmDialog && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (mIKDialogOnTouchType != null) {
                        mIKDialogOnTouchType.onTouchType(BACK_DISMISS);
                        return true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (mIKDialogOnTouchType != null) {
                        mIKDialogOnTouchType.onTouchType(BACK_DISMISS);
                    }
                    if (isShowing()) {
                        dialog.dismiss();
                    }
                    return false;

                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With showConfirmDialog, an outside touch is consumed so the default outside-cancel never
     * runs, and the listener hears OUT_DISMISS only on ACTION_DOWN. Otherwise any outside event,
     * whatever its action, notifies the listener before default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showConfirmDialog && isOutOfBounds(getContext(), event)) {//点击对话框外
            if (event.getAction() == MotionEvent.ACTION_DOWN && mIKDialogOnTouchType != null) {
                mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
            }
            return true;
        }
        if (isOutOfBounds(getContext(), event) && mIKDialogOnTouchType != null) {
            mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Switches the back-key and outside-touch behaviour in onKey and onTouchEvent; it can be
     * changed while the dialog is shown.
     */
    public void setShowConfirmDialog(boolean showConfirmDialog) {
        this.showConfirmDialog = showConfirmDialog;
    }

    /***
     * 判断点击是否在对话框（窗）外
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to the dialog window, and the scaled window touch slop widens
        // the inside area on each side. With slop 16 and a 1080 px wide decor view, x of -10 or
        // 1090 counts as inside, and -20 or 1100 as outside. Without a window it reports inside.
        boolean result = false;

        if (null == this.getWindow()) {
            return result;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        if ((x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop))) {
            result = true;
        }
        return result;
    }

    /**
     * Click logic, reached only through OnClickClosure.run. Taps on back or mBackTv go to the page
     * as NativeNavLeftClick when leftClick is set; otherwise they act as a back press. Taps on
     * rightBtn or right_txt reach the page only when rightClick is set. The close, close_full and
     * hq_close views dismiss.
     */
    static final void handleClick(final InKeH5Dialog dialog, View v, JoinPoint joinPoint) {
        int i = v.getId();
        if (i == R.id.fx || i == R.id.gd) {
            if (dialog.leftClick) {
                try {
                    JSONObject json = new JSONObject();
                    // JSONObject.NULL keeps the type key in the payload, whereas put with a plain
                    // null would remove the key.
                    json.put("type", dialog.leftType == null ? JSONObject.NULL : dialog.leftType);
                    // The page's reply is ignored; any failure, including a missing client, is
                    // only logged.
                    dialog.webViewClient.callHandler("NativeNavLeftClick", json, new InKeH5Service.InKeJsResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                } catch (Throwable throwable) {
                    Log.e(TAG, "", throwable);
                }
            } else {
                // Goes back in the WebView history if possible, otherwise falls to Dialog's
                // default back handling.
                dialog.onBackPressed();
            }
        }
        if (i == R.id.ge || i == R.id.gf) {
            if (dialog.rightClick) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", dialog.rightType == null ? JSONObject.NULL : dialog.rightType);
                    dialog.webViewClient.callHandler("NativeNavRightClick", json, new InKeH5Service.InKeJsResponseCallback() {
                        @Override
                        public void callback(Object data) {
                        }
                    });
                } catch (Throwable throwable) {
                    Log.e(TAG, "", throwable);
                }
                // A right-side tap also hides the tip early.
                if (dialog.tip_container != null && dialog.tip_container.getVisibility() == View.VISIBLE) {
                    dialog.tip_container.setVisibility(View.GONE);
                }
            }
        }
        if (i == R.id.jy || i == R.id.k4 || i == R.id.k5) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a join point for this click and passes RoomVisitorAspect.aroundClick an
     * OnClickClosure holding this dialog, the view and that join point. handleClick runs only when
     * the closure's run method is invoked.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        RoomVisitorAspect.getInstance().aroundClick(new OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Navigates back in the page history first; only when there is no history does the dialog's
     * default back handling run. Exceptions are logged.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed.......");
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

    /**
     * Any back key that reaches this method dismisses the dialog and is reported as handled; other
     * keys go to Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isShowing()) {
                    this.dismiss();
                }
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Chrome-client callbacks are posted to InKeH5Handler instead of changing views directly, so
     * the updates run on the looper of the thread that built the dialog.
     */
    @Override
    public void onHideLoading() {
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.HIDE_LOADING);
    }

    @Override
    public void onStartLoading() {
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_LOADING);
    }

    /**
     * Empty titles are dropped, so a page with no title keeps the previous text.
     */
    @Override
    public void onTitleChange(String title) {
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
    public void onProgressChanged(int newProgress) {
        Message msg = new Message();
        msg.what = InKeH5Handler.UPDATE_PROGRESS;
        Bundle data = new Bundle();
        data.putInt("newProgress", newProgress);
        msg.setData(data);
        mInKeH5Handler.sendMessage(msg);
    }

    @Override
    public void onInitTitlebar() {

    }

    @Override
    public void onShowCloseBtn() {

    }

    /**
     * Dismisses through the handler's FINISH message.
     */
    @Override
    public void onFinish() {
        if (mInKeH5Handler != null)
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.FINISH);
    }

    /**
     * Shows the tip for five seconds, at most once for the app's stored data. The needToast flag
     * in the dialogTip preferences starts true and is set to false after the first display, and
     * commit writes it synchronously.
     */
    public void showRightTipOnce(String tiptext) {
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("dialogTip", Context.MODE_PRIVATE);
            boolean needToast = sharedPreferences.getBoolean("needToast", true);
            if (needToast) {
                tip_content.setText(tiptext);
                tip_container.setVisibility(View.VISIBLE);
                tip_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tip_container.setVisibility(View.GONE);
                    }
                }, 5 * 1000);
                sharedPreferences.edit().putBoolean("needToast", false).commit();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Closes the window first, then drops pending handler messages so no queued callback reaches
     * the WebView, detaches and destroys the WebView, releases the dialog's client and handlers in
     * InKeJsApiManager, and finally notifies the dismiss listener. A failure during teardown is
     * logged and skips the remaining steps, including the listener.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (mInKeH5Handler != null) {
                mInKeH5Handler.removeCallbacksAndMessages(null);
            }
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearView();
                webView.clearCache(true);
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            }
            InKeJsApiManager.getInstance().releaseDialogWebviewClient();
            InKeJsApiManager.getInstance().releaseAllHandlers();
            if (null != mDismissListener) {
                mDismissListener.onDialogDismissListener();
            }
            if (null != webViewClient) {
                webViewClient = null;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
        }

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

    private void updateProgress(int newProgress) {

    }

    /**
     * Ignores null or empty titles, and makes the title view visible when text arrives.
     */
    private void updateTitle(String title) {
        if (txt_title != null && !TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
    }

    private void showCloseBtn() {

    }

    /**
     * Builds the static join point that describes onClick for the AspectJ runtime; called from the
     * static block.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("InKeH5Dialog.java", InKeH5Dialog.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.h5container.ui.InKeH5Dialog", "android.view.View", "v", "", "void"), 679);
    }

    /**
     * 返回标题栏布局
     */
    public RelativeLayout getTitlebar() {
        return titlebar;
    }

    /**
     * 返回WEBVIEW父布局
     */
    public CornerRelativeLayout getDialog_webview_container() {
        return dialog_webview_container;
    }


    /**
     * Handler that moves chrome-client callbacks onto its looper. It holds the dialog weakly so
     * queued messages do not keep a closed dialog alive, and messages that arrive after the dialog
     * was collected are dropped.
     */
    private static class InKeH5Handler extends Handler {

        public static final int UPDATE_TITLE = 1;

        public static final int UPDATE_PROGRESS = 2;

        public static final int HIDE_LOADING = 3;

        public static final int SHOW_LOADING = 4;

        public static final int FINISH = 5;

        public static final int SHOW_CLOSE_BTN = 6;

        private WeakReference<InKeH5Dialog> mWeakReference;

        InKeH5Handler(InKeH5Dialog dialog) {
            this.mWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference != null && mWeakReference.get() != null) {
                InKeH5Dialog mDialog = mWeakReference.get();
                // Message.getData creates an empty Bundle when none was set; a missing title then
                // reads as null, and updateTitle ignores it.
                Bundle obtain = msg.getData();
                switch (msg.what) {
                    case UPDATE_TITLE:
                        if (obtain != null) {
                            String title = obtain.getString("title");
                            mDialog.updateTitle(title);
                        }
                        break;
                    case UPDATE_PROGRESS:
                        if (obtain != null) {
                            mDialog.updateProgress(obtain.getInt("newProgress"));
                        }
                        break;
                    case HIDE_LOADING:
                        mDialog.hideLoading();
                        break;
                    case SHOW_LOADING:
                        mDialog.showLoading();
                        break;
                    // FINISH dismisses, which also clears this handler's queue.
                    case FINISH:
                        mDialog.dismiss();
                        break;
                    case SHOW_CLOSE_BTN:
                        mDialog.showCloseBtn();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    static {
        initJoinPoints();
    }

    /**
     * Has no initializer, so the value assigned by the earlier static block is kept.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Releases the Sonic session when the window detaches, because dismiss leaves the session
     * alone.
     */
    @Override
    public void onDetachedFromWindow() {
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Delayed show: when params ask for it, the dialog appears once the page finishes loading, but
     * only while the owner activity is neither finishing nor destroyed, since showing over a dead
     * activity can fail. isDestroyed exists only from API 17, so older versions check isFinishing
     * alone.
     */
    @Override
    public void onPageFinished() {
        if (null != mParams && mParams.isDelayShow()) {
            Activity ownerActivity = getOwnerActivity();
            if (null != ownerActivity && !ownerActivity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!ownerActivity.isDestroyed()) {
                        show();
                    }
                } else {
                    show();
                }
            }
        }
    }
}
