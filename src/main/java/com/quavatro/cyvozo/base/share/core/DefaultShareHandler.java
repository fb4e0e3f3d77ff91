/*
 * Fallback image downloader that ShareConfig installs by default: debug builds throw a
 * RuntimeException on any call, and other builds pass the original URL straight back to the
 * callback without downloading anything.
 */
package com.quavatro.cyvozo.base.share.core;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * 默认的分享实现
 */
class DefaultShareHandler implements ShareImageDownloader {
    @Override
    public void download(String imageUrl, String fileType, ShareImageDownloader.Callback callback) {
        if (ResourceUtils.isDebug()) {
            throw new RuntimeException("impossible");
        }

        if (callback != null) {
            callback.onDownloaded(imageUrl);
        }
    }
}
