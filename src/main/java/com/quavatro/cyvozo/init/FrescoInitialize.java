/*
 * Builds the Fresco image pipeline configuration and initializes Fresco with it. The pipeline
 * fetches over the app's shared OkHttp client, decodes to RGB_565 with downsampling and caps
 * bitmap memory through BitmapMemoryCacheParamsSupplier. Downloads are stored in two disk caches
 * under a storage root that is chosen once per process. A TrimmableMemoryRegistry is registered
 * for system memory callbacks and is also given to Fresco, and that is how low-memory events reach
 * Fresco's caches.
 */
package com.quavatro.cyvozo.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class FrescoInitialize {

    static void initFresco(Context app) {
        ImagePipelineConfig pipelineConfig = buildImagePipelineConfig(app).build();
        Fresco.initialize(app, pipelineConfig);
    }

    public static ImagePipelineConfig.Builder buildImagePipelineConfig(Context context) {
        // The same registry instance must be registered with the context and also passed to
        // setMemoryTrimmableRegistry. Without the first step, onLowMemory never reaches it;
        // without the second, Fresco does not register its caches in it.
        TrimmableMemoryRegistry trimmableMemoryRegistry = new TrimmableMemoryRegistry();
        context.registerComponentCallbacks(trimmableMemoryRegistry);
        return OkHttpImagePipelineConfigFactory.newBuilder(context, HttpClient.getOkHttpClient())
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(ResourceUtils.getActivityManager()))
                .setBitmapsConfig(getBitmapConfig())
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new FrescoExecutorSupplier())
                .setMainDiskCacheConfig(createMainDiskCacheConfig())
                .setSmallImageDiskCacheConfig(createSmallDiskCacheConfig())
                .setMemoryTrimmableRegistry(trimmableMemoryRegistry);
    }
    /**
     * The directory is created up front at the same path the builder receives as base path plus
     * the name cache. The path is joined by plain concatenation, so any separator between the app
     * folder name and cache must come from AppPaths.getAppFolderName().
     */
    private static DiskCacheConfig createMainDiskCacheConfig() {

        // 主磁盘缓存目录，最大40M缓存
        final String mainDiskCacheDirPath = getStorageRootDirectory() + getAppFolderName() + "cache";

        // 初始化目录
        final File cacheFile = new File(mainDiskCacheDirPath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        // The size limit steps down from 40 MB to 20 MB and then to 10 MB as free disk space runs
        // low and then very low.
        return DiskCacheConfig.newBuilder(ResourceUtils.getAppContext()).setBaseDirectoryPath(new File(getStorageRootDirectory() + getAppFolderName())).setBaseDirectoryName("cache").setMaxCacheSize(40 * ByteConstants.MB).setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB).setVersion(0).build();
    }

    @NonNull
    private static Bitmap.Config getBitmapConfig() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel, so
        // transparent images lose their transparency.
        return Bitmap.Config.RGB_565;
    }

    private static DiskCacheConfig createSmallDiskCacheConfig() {
        // 小图磁盘缓存目录，最大40M缓存
        final String smallDiskCachePath = getStorageRootDirectory() + getAppFolderName() + "small" + File.separator + "cache";

        // 初始化目录
        final File smallCacheFile = new File(smallDiskCachePath);
        if (!smallCacheFile.exists()) {
            smallCacheFile.mkdirs();
        }

        // Same layout as the main cache, one level deeper under small, with the same 20 MB and 10
        // MB low-space steps.
        return DiskCacheConfig.newBuilder(ResourceUtils.getAppContext()).setBaseDirectoryPath(new File(getStorageRootDirectory() + getAppFolderName() + "small")).setBaseDirectoryName("cache").setMaxCacheSize(40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB).setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB).setVersion(0).build();
    }

    private static String storageRoot = "";

    /**
     * Resolved once and then cached for the process. It uses external storage when that is mounted
     * and otherwise the app data directory, which is also the fallback after any exception is
     * reported to CrashReport. A trailing separator is appended when missing, and synchronization
     * makes concurrent first calls resolve it once.
     */
    private static synchronized String getStorageRootDirectory() {
        if (storageRoot.isEmpty()) {
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    storageRoot = ResourceUtils.getApplicationInfo().dataDir;
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("FrescoInitialize.getStorageRootDirectory() error", e));
                storageRoot = ResourceUtils.getApplicationInfo().dataDir;
            }
            storageRoot = storageRoot == null ? "" : storageRoot;
            if (!storageRoot.endsWith(File.separator)) {
                storageRoot += File.separator;
            }
        }
        return storageRoot;
    }

    private static String getAppFolderName() {
        return AppPaths.getAppFolderName();
    }
}
