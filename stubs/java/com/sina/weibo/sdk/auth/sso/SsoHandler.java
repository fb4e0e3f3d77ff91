package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the old Sina Weibo share SDK (weibo.sdk.android, com.sina.weibo.sdk; not served: the served
 * io.github.sinaweibosdk:core is the newer openapi.IWBAPI). Weibo is a sign-in/share service that is not rebuilt:
 * no Weibo client is ever present, so shares and sign-ins end in the callers' own failure/cancel paths.
 * Sign-in through the Weibo client: there is none, so authorize reports an error at once and no result
 * ever comes back to authorizeCallBack.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public boolean isWeiboAppInstalled() {
        return false;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo client not installed"));
        }
    }

    /**
     * No sign-in is ever pending, so there is nothing to hand a result to.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
