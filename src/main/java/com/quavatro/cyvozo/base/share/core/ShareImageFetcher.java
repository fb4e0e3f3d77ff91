/*
 * Adapts a fetch(url, dir) implementation to ShareImageDownloader. download ignores fileType,
 * saves into ShareConfig's share image directory, and turns success into the path and failure into
 * null.
 */
package com.quavatro.cyvozo.base.share.core;

import com.quavatro.cyvozo.mechanism.newshare.ResultCallback;

/**
 * 把图片缓存到分享目录的下载器：fetch 把 url 的图片存进 dir，结果交给 ResultCallback；
 * 作为 ShareImageDownloader 时存进 ShareConfig.getShareImageDir()
 */
public interface ShareImageFetcher extends ShareImageDownloader {

    void fetch(String url, String dir, ResultCallback callback);

    @Override
    default void download(String imageUrl, String fileType, final Callback callback) {
        fetch(imageUrl, ShareConfig.getShareImageDir(), new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String path) {
                callback.onDownloaded(path);
            }

            @Override
            public void onFailure(String url) {
                callback.onDownloaded(null);
            }
        });
    }
}
