/*
 * Gives the Weibo configuration a second type name; it adds nothing and passes app key, redirect
 * URL and scope straight to WeiboConfig.
 */
package com.quavatro.cyvozo.base.share.core.platform.sina;

import com.quavatro.cyvozo.base.share.core.platform.weibo.WeiboConfig;

/**
 * 新浪微博配置在 ShareClients 里的名字，与 WeiboConfig 是同一个配置
 */
public class SinaConfig extends WeiboConfig {

    public SinaConfig(String appKey, String redirectUrl, String scope) {
        super(appKey, redirectUrl, scope);
    }
}
