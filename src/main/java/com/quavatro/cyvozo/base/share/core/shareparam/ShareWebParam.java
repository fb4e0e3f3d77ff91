/*
 * Concrete parameters for web-page shares; it adds nothing and passes all three values to
 * ShareParams.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

/**
 * 分享一个网页（微信好友、朋友圈、复制链接）
 */
public class ShareWebParam extends ShareParams {

    public ShareWebParam(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}
