/*
 * Lazily created singleton holding the app's cache root and download directory paths. On request
 * it makes sure each one exists and contains a .nomedia marker file. The list is filled once in
 * the constructor, and ensureNoMediaDirs does the file work on the IO executor rather than on the
 * calling thread.
 */
package com.cyvozo.gift.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NoMediaDirs {

    /**
     * The holder class defers building the instance until getInstance first touches it, and class
     * initialization makes that construction happen once.
     */
    private static class InstanceHolder {

        private static final NoMediaDirs INSTANCE = new NoMediaDirs();
    }

    private NoMediaDirs() {
        initDirs();
    }

    public static final NoMediaDirs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Public and mutable: paths added here are processed by later ensureNoMediaDirs calls, which
     * skip null or empty entries.
     */
    public ArrayList<String> dirs;

    private void initDirs() {
        dirs = new ArrayList<>();
        dirs.add(AppPaths.getCacheRootDir());
        dirs.add(AppPaths.getDownloadDir());
    }

    // Creates each directory with a .nomedia file on the IO executor so media scanners skip it
    public void ensureNoMediaDirs() {
        RxExecutors.Io.submit(new Runnable() {
            @Override
            public void run() {
                for (String path : dirs) {
                    if (!StringUtils.isEmpty(path)) {
                        createNoMediaDir(path);
                    }
                }
            }
        });
    }

    /**
     * Synchronized on the instance, so overlapping queued runs don't interleave work on the same
     * path. A failed mkdirs is ignored. The marker is created whenever it is missing or not a
     * regular file, and IO errors are only printed.
     */
    private synchronized void createNoMediaDir(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File noMediaFile = new File(path + "/.nomedia");
        if (!noMediaFile.exists() || !noMediaFile.isFile()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
