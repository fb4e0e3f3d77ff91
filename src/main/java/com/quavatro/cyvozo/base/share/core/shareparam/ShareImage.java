/*
 * Describes a share image as either a network URL or a resource id. Each constructor sets one of
 * them and leaves the other null or 0, and toString prints the one in use.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

/**
 * 分享的图片：网络图片的 url，或本地图片资源；资源为 0 时用 ShareConfig 配置的图标
 */
public class ShareImage {
    private final String url;
    private final int resId;

    public ShareImage(String url) {
        this.url = url;
        this.resId = 0;
    }

    public ShareImage(int resId) {
        this.url = null;
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public String toString() {
        // The URL takes precedence; an image made from a resource prints its id as a number.
        return url != null ? url : String.valueOf(resId);
    }
}
