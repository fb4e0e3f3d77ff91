/*
 * Wraps a WeChat API object, built once from the application context, and starts a WeChat login
 * request with the snsapi_userinfo scope. getInstance keeps the first instance it builds, so
 * contexts passed on later calls are ignored. login and isInstalled both dereference wxApi, which
 * is left null if the soft reference was already empty in the constructor.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin;

import android.content.Context;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

public class WXAccount {
    private static WXAccount instance = null;
    /**
     * Holds the context softly, and it is read only in the constructor.
     */
    private SoftReference<Context> contextRef = null;
    public IWXAPI wxApi = null;

    public WXAccount(Context context) {
        this.contextRef = new SoftReference<>(context);
        if (this.contextRef.get() != null) {
            this.wxApi = WXAPIFactory.createWXAPI(this.contextRef.get(), "YOUR_WECHAT_APP_ID", false);
        }
    }

    public static synchronized WXAccount getInstance(Context context) {
        WXAccount wXAccount;
        synchronized (WXAccount.class) {
            if (instance == null) {
                // Keeps the application context instead of the caller's, so an activity passed in
                // is not held by the singleton.
                instance = new WXAccount(context.getApplicationContext());
            }
            wXAccount = instance;
        }
        return wXAccount;
    }

    public void login() {
        // Registers the app id on every login, before the auth request is sent.
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Only a false result from sendReq is acted on, with the R.string.gy toast; login returns
        // nothing to its caller.
        if (!this.wxApi.sendReq(req)) {
            ToastHelper.show(ResourceUtils.getString(R.string.gy));
        }
    }

    public boolean isInstalled() {
        return this.wxApi.isWXAppInstalled();
    }
}
