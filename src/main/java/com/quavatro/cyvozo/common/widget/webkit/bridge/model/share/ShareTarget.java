package com.quavatro.cyvozo.common.widget.webkit.bridge.model.share;

/**
 * What a page wants shared on one channel (key is the channel name); empty fields fall back to the
 * page's common share info.
 */
public class ShareTarget {

    public static final String WECHAT = "wechat";
    public static final String MOMENTS = "moments";

    public String key;
    public String title;
    public String text;
    public String linkUrl;
    public String summary;
}
