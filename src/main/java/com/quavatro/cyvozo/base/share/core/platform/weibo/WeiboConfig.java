/*
 * Holds the three fixed values WeiboShare needs to create the Weibo API and its AuthInfo: app key,
 * redirect URL and authorisation scope.
 */
package com.quavatro.cyvozo.base.share.core.platform.weibo;

/**
 * 新浪微博配置：App key、回调地址、授权范围
 */
public class WeiboConfig {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public WeiboConfig(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
