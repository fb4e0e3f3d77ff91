package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.common.storage.AppPaths;

import java.io.File;

/**
 * The per-user text file ViewHelper's saveLogText, readLogFile and clearLogFile work on (the
 * phone number bound to that user id).
 */
public final class FilePathProvider {

    private FilePathProvider() {
    }

    public static String getPath(int uid) {
        return AppPaths.getRootDir() + "log" + File.separator + uid + ".txt";
    }
}
