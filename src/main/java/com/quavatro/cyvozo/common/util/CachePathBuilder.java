package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.common.storage.AppPaths;

/**
 * The local cache file for a remote file's URL: AppPaths.getCacheDir() plus the URL's decimal
 * hash, the name ImageUtils.fetchCachedBitmap and BitmapUtil2 look up, so a file placed here is
 * served for that URL without downloading it. The kind and variant numbers the uploader passes
 * do not enter the name, or those readers would miss the file.
 */
public class CachePathBuilder {

    private final String url;

    public CachePathBuilder(String url, int kind, int variant) {
        this.url = url;
    }

    public String getPath() {
        return AppPaths.getCacheDir() + String.valueOf(url.hashCode());
    }
}
