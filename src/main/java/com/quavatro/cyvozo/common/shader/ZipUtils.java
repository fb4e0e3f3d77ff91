/*
 * Extracts a zip file into a directory, creating parent directories as needed. After each file
 * entry ending in .zip, it extracts that nested archive into a sibling directory named without the
 * extension. Returns true unless an exception occurs while reading or writing.
 */
package com.quavatro.cyvozo.common.shader;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static boolean unzip(String unzipfile, String unzipdir) throws IOException {
        ZipInputStream zin = null;
        byte buffer[] = new byte[2048];
        int size = 0;
        FileInputStream fin = null;
        FileOutputStream out = null;
        try {
            fin = new FileInputStream(unzipfile);
            zin = new ZipInputStream(fin);
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String entryName = entry.getName();
                // Entry names are joined with "//". java.io.File collapses the doubled separator,
                // so dir "/a" and entry "x/y.txt" give "/a/x/y.txt".
                String unzipdirfile = unzipdir + "//" + entryName;
                File dir = new File(new File(unzipdirfile).getParentFile().getPath());
                if (entry.isDirectory()) {
                    File d = new File(unzipdirfile);
                    if (!d.exists()) {
                        d.mkdirs();
                    }
                    zin.closeEntry();
                } else {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // out is reused for each entry and closed after each file. The finally block
                    // closes it again, which has no effect on an already closed stream.
                    out = new FileOutputStream(new File(unzipdirfile));
                    String tempfile = new File(unzipdirfile).getAbsolutePath();
                    while ((size = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                    zin.closeEntry();
                    out.flush();
                    out.close();

                    // For entry "sub.zip" under "/a", the archive "/a/sub.zip" is extracted into
                    // "/a/sub". The nested call's result is ignored, and the .zip stays on disk.
                    if(tempfile.endsWith(".zip")){
                        String newPathName=tempfile.substring(0,tempfile.lastIndexOf(".zip"));
                        unzip(tempfile, newPathName);
                    }

                }
            }
        } catch (Exception e) {
            // After returning false, the finally block still runs, and an IOException from closing
            // would propagate instead.
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            if (out != null) {
                out.close();
            }
            if (zin != null) {
                zin.close();
            }
            if (fin != null) {
                fin.close();
            }
        }
        return true;
    }
}
