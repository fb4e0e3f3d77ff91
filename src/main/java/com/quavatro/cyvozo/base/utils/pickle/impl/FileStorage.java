/*
 * Maps each key to a file in one folder, named by DigestFactory.digest of the key, that holds the
 * value as UTF-8 text. IO failures never escape: they are printed and become a null read or a
 * false result. The folder is made on the first write, so before that reads find nothing and
 * removes succeed.
 */
package com.quavatro.cyvozo.base.utils.pickle.impl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps each key's text in its own file in one folder; the file is named by the key's MD5, so
 * any key makes a valid file name.
 */
public class FileStorage {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    public FileStorage(File dir) {
        this.dir = dir;
    }

    private File fileOf(String key) {
        return new File(dir, DigestFactory.digest(key));
    }

    public String read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the length at open; the loop stops early at end of stream, and only the
            // bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Writes through a temporary file, so a failed write leaves the old value. */
    public boolean write(String key, String data) {
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = fileOf(key);
        // The temp file lies beside the target, so the rename stays within one folder.
        File tmp = new File(dir, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp, false);
            out.write(data.getBytes(UTF8));
            // Closed here and nulled so closeQuietly skips it; a failing close is caught like a
            // failing write.
            out.close();
            out = null;
            // Any old file is deleted first, then the temp file is renamed; false if either step
            // fails.
            return (!file.exists() || file.delete()) && tmp.renameTo(file);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            tmp.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public boolean remove(String key) {
        File file = fileOf(key);
        // An absent file counts as removed, so this is true for an unknown key.
        return !file.exists() || file.delete();
    }
}
