/*
 * Streams the source file into the destination 8192 bytes at a time; both streams are closed in a
 * finally block through IoUtils.closeQuietly.
 */
package com.quavatro.cyvozo.base.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copying. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies source over dest, making dest's folders first. */
    public static void copyFile(File source, File dest) throws IOException {
        File parent = dest.getParentFile();
        // A dest with no parent path, such as a bare file name, skips folder creation.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // false means truncate: an existing dest is replaced and never appended to.
            out = new FileOutputStream(dest, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
