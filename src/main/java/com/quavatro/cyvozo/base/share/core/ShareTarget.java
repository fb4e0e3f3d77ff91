/*
 * Lists the share destinations that ShareFactory can build. toString returns the lowercase name
 * given to each constant, such as weixin_moment, so logs and string concatenation show that name
 * instead of the constant.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 需要分享的目标
 */
public enum ShareTarget {
    /**
     * 新浪微博
     */
    SINA("sina"),
    /**
     * 微信好友
     */
    WEIXIN("weixin"),
    /**
     * 微信朋友圈
     */
    WEIXIN_MONMENT("weixin_moment"),
    /**
     * 复制链接
     */
    COPY_LINK("copy_link");

    private String mName;

    ShareTarget(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
