package com.quavatro.cyvozo.common.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.io.FileReadUtils;
import com.quavatro.cyvozo.base.utils.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers on paths: copy, move, create, delete, size and reading a whole text file.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Creates the file and its parent folders if missing. */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.exists() || file.createNewFile();
    }

    public static boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** The file's length in bytes, or 0 when it does not exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Copies source to dest, replacing dest; false when the copy fails. */
    public static boolean copyFile(String source, String dest) {
        try {
            FileUtils.copyFile(new File(source), new File(dest));
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /** Renames source to dest, or copies and deletes it when a rename is not possible. */
    public static boolean moveFile(String source, String dest) {
        File from = new File(source);
        File to = new File(dest);
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        return copyFile(source, dest) && from.delete();
    }

    /** The whole file as UTF-8 text, or null when it cannot be read. */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileReadUtils.readToString(file);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
