/*
 * Contract for downloading a shared image to a local file; it reports the path, or null on
 * failure.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 把要分享的网络图片下载到本地
 */
public interface ShareImageDownloader {

    void download(String imageUrl, String fileType, Callback callback);

    interface Callback {
        /**
         * @param path 图片的本地路径；下载失败时为 null
         */
        void onDownloaded(String path);
    }
}
