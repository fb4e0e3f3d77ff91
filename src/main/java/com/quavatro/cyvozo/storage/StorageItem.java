/*
 * Resolves the app's cache, external cache, files and root directories into static fields,
 * creating each one if missing. An instance describes one stored file by its parent directory and
 * name, and process() resolves that file, checks it and calls the callback when the check fails.
 */
package com.quavatro.cyvozo.storage;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.WorkerThread;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;

public class StorageItem {

    static {
        // Runs when the class loads, so the first static call, such as initDirectories from
        // StorageInitializer, resolves the directories twice. The field declarations below have no
        // initializers, which keeps these values from being overwritten.
        initDirectories(ResourceUtils.getAppContext(), ResourceUtils.getAppDirName());
    }

    public static File cacheDir;
    public static File externalCacheDir;
    public static File filesDir;
    public static File rootDir;

    public static void initDirectories(Context context, String brandName) {
        cacheDir = context.getCacheDir();
        InkeStorageManager.makeSureDirExists(cacheDir);

        // getExternalCacheDir can return null when storage is unavailable, and makeSureDirExists
        // skips null.
        externalCacheDir = isExternalStorageMounted() ? context.getExternalCacheDir() : cacheDir;
        InkeStorageManager.makeSureDirExists(externalCacheDir);

        filesDir = context.getFilesDir();
        InkeStorageManager.makeSureDirExists(filesDir);

        rootDir = isExternalStorageMounted() ? new File(Environment.getExternalStorageDirectory(), brandName) : filesDir;
        InkeStorageManager.makeSureDirExists(rootDir);
    }


    private File parentDir;
    private String fileName;
    private FileCheck checker;
    private StorageCallback callback;

    private File file;

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Synchronized so that concurrent callers share one File and the parent directory check runs
     * once.
     */
    public synchronized File getFile() {
        if (file == null) {
            file = new File(parentDir, fileName);
            InkeStorageManager.makeSureDirExists(parentDir);
        }
        return file;
    }

    @WorkerThread
    public void process(){
        File currentFile = getFile();
        if (!checker.check(currentFile)) {
            callback.onStorageReady(checker, currentFile);
        }
    }
}
