package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the old Sina Weibo share SDK (weibo.sdk.android, com.sina.weibo.sdk; not served: the served
 * io.github.sinaweibosdk:core is the newer openapi.IWBAPI). Weibo is a sign-in/share service that is not rebuilt:
 * no Weibo client is ever present, so shares and sign-ins end in the callers' own failure/cancel paths.
 * With no Weibo client, a request is not sent and its listener gets onWeiboException; no response intent
 * ever arrives, so handleWeiboResponse finds none.
 */
public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo client not installed"));
                }
                return false;
            }
        };
    }
}
