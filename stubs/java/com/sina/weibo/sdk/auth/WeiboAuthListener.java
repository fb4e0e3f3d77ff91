package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the old Sina Weibo share SDK (weibo.sdk.android, com.sina.weibo.sdk; not served: the served
 * io.github.sinaweibosdk:core is the newer openapi.IWBAPI). Weibo is a sign-in/share service that is not rebuilt:
 * no Weibo client is ever present, so shares and sign-ins end in the callers' own failure/cancel paths.
 * Result of a sign-in or a share request.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
