/*
 * Supplies Fresco's bitmap memory cache limits, sizing the cache from the app's per-process memory
 * class each time get() is called.
 */
package com.quavatro.cyvozo.init;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * 配置Fresco内存缓存的大小
 */
class BitmapMemoryCacheParamsSupplier implements Supplier {

    private final ActivityManager activityManager;

    @Override
    public Object get() {
        return getMemoryCacheParams();
    }

    BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams getMemoryCacheParams() {
        int maxCacheSize = computeMaxCacheSize();
        if (ResourceUtils.isDebug()) {
            Log.e("BitmapMemoryCache", "maxCacheSize = " + maxCacheSize);
        }
        // Besides the byte limit, the cache holds at most 256 entries; the eviction queue size,
        // its entry count and the per-entry size are all left at Integer.MAX_VALUE.
        return new MemoryCacheParams(maxCacheSize, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int computeMaxCacheSize() {
        int appInUseMemorySize = activityManager.getMemoryClass() * 1024 * 1024;
        // heap size大于2GB的数值为负数，这种情况下默认返回4M
        int maxCacheSize = Math.min(appInUseMemorySize, Integer.MAX_VALUE);
        // Worked values: a memory class of 24 MB gives 4 MB, 48 MB gives 6 MB, 96 MB gives 96/5,
        // about 19.2 MB, and 128 MB gives 25.6 MB, which is capped at 20 MB.
        if (maxCacheSize < (32 * 1024 * 1024)) {
            maxCacheSize = (4 * 1024 * 1024);
        } else if (maxCacheSize < (64 * 1024 * 1024)) {
            maxCacheSize = (6 * 1024 * 1024);
        } else {
            // 最多使用20M内存
            maxCacheSize = Math.min(20 * 1024 * 1024, maxCacheSize / 5);
        }
        return maxCacheSize;
    }
}
