/*
 * Concrete parameters for Weibo shares; WeiboShare posts content, falling back to title plus URL.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

/**
 * 分享到微博：发出的微博正文是 content，链接已写在正文里
 */
public class ShareWeiboParam extends ShareParams {

    public ShareWeiboParam(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}
