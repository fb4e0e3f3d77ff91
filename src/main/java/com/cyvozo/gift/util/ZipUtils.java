/*
 * Extracts a zip archive into a target directory and recurses into any .zip file it writes, so
 * nested archives are unpacked too. Each entry path is resolved canonically and checked against
 * the target before anything is written, and an entry that resolves outside it aborts the
 * extraction. Errors inside the loop are caught and turned into a false return. Only failures
 * while closing streams escape as IOException.
 */
package com.cyvozo.gift.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Returns true only if the loop finished over every entry, including nested archives. Output
     * already written by a failed run stays on disk.
     */
    public static boolean unzipFile(String zipFilePath, String unzipFilePath) throws IOException {
        int buffer = 2048;
        File file = null;
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        String szName = "";
        boolean isSuccessed = false;
        try {
            inputStream = new FileInputStream(zipFilePath);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            byte buf[] = new byte[buffer];
            // The canonical form of the target is computed once and serves as the reference for
            // every containment check.
            String destDirPath = new File(unzipFilePath + "//").getCanonicalPath();
            while ((entry = zipInputStream.getNextEntry()) != null) {
                szName = entry.getName();
                File tempFile = new File(unzipFilePath + "//" + szName);
                // Checked per entry before any directory or file is created. For example, an entry
                // named "../x" under "/data/out" resolves to "/data/x" and fails the prefix test.
                // The thrown exception ends the loop, and the method returns false.
                if (!isInsideDir(destDirPath, tempFile)) {
                    throw new IOException("Zip entry outside target directory: " + szName);
                }
                // Parents of a file entry are created on demand, so file entries work even when no
                // directory entry precedes them.
                File parent = new File(tempFile.getParentFile().getPath());
                if (entry.isDirectory()) {
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    zipInputStream.closeEntry();
                } else {

                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // Held in a variable declared outside the loop so the finally block can still
                    // close the stream if writing fails midway.
                    fileOutputStream = new FileOutputStream(tempFile);
                    String filePath = tempFile.getAbsolutePath();

                    int len = -1;
                    while ((len = zipInputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    zipInputStream.closeEntry();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Nested archives are extracted into a folder next to them
                    if (filePath.endsWith(".zip")) {
                        String subFilePath = filePath;
                        // For example, "/out/a/b.zip" is unpacked into "/out/a/b".
                        String subFileDir = subFilePath.substring(0, subFilePath.lastIndexOf(".zip"));
                        // A nested failure is turned into an exception, so the outer call also
                        // returns false.
                        if (!unzipFile(subFilePath, subFileDir)) {
                            throw new IOException("Nested archive extraction failed: " + szName);
                        }
                    }


                }
            }
            file = new File(zipFilePath);
            isSuccessed = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }

        }

        return isSuccessed;
    }

    /**
     * Appending the separator to the prefix stops a sibling such as "/data/out2" from matching
     * "/data/out". The equality test covers an entry that resolves to the target itself.
     */
    private static boolean isInsideDir(String destDirPath, File file) throws IOException {
        String prefix = destDirPath.endsWith(File.separator) ? destDirPath : destDirPath + File.separator;
        String target = file.getCanonicalPath();
        return target.equals(destDirPath) || target.startsWith(prefix);
    }

    /**
     * Null or blank paths count as missing. Any exception from the existence check is swallowed
     * and also yields false.
     */
    public static boolean fileExists(String filePath) {
        boolean exists = false;
        if (filePath != null && filePath.trim().length() > 0) {
            try {
                File file = new File(filePath);
                if (file.exists())
                    exists = true;
            } catch (Exception e) {

            }
        }
        return exists;
    }
}
