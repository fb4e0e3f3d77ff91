package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the old Sina Weibo share SDK (weibo.sdk.android, com.sina.weibo.sdk; not served: the served
 * io.github.sinaweibosdk:core is the newer openapi.IWBAPI). Weibo is a sign-in/share service that is not rebuilt:
 * no Weibo client is ever present, so shares and sign-ins end in the callers' own failure/cancel paths.
 * The SDK's error, handed to WeiboAuthListener.onWeiboException.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
