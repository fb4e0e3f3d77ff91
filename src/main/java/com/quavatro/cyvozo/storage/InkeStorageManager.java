/*
 * Holds a static list of StorageItems and runs each item's process() in list order on the calling
 * thread, plus a helper that creates a missing directory.
 */
package com.quavatro.cyvozo.storage;

import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 存储管理
 */
public class InkeStorageManager {

    private static final List<StorageItem> tasks = new LinkedList<StorageItem>();

    @WorkerThread
    public static void runTasks(){
        for (final StorageItem item : tasks) {
            item.process();
        }
    }

    public static void makeSureDirExists(File dir) {
        if (dir != null && !dir.exists()) {
            // mkdir creates only the last path element, so when the parent is missing this fails
            // and only logs a warning.
            boolean result = dir.mkdir();
            if (!result) {
                Log.w("InkeStorageManager", "makeSureDirExists: mkdir failed, dir = " + dir);
            }
        }
    }
}
