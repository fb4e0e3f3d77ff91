/*
 * Queues the copy on the FileAppender's single writer thread, behind every line appended before
 * collect was called, so the snapshot holds those lines and later appends cannot run during the
 * copy. The callback runs on that same writer thread, in every case, with the target path.
 */
package com.quavatro.cyvozo.base.utils.log.recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the log file, once its pending lines are written, to a snapshot for upload. */
public final class LogFileCollector {

    public interface Callback {
        void onFileReady(File file);
    }

    private LogFileCollector() {
    }

    public static void collect(final FileAppender appender, final File dir, final Callback callback) {
        appender.afterPending(new Runnable() {
            @Override
            public void run() {
                File source = appender.getFile();
                // A new name per call from the clock in milliseconds, in the form
                // log_<millis>.txt.
                File target = new File(dir, "log_" + System.currentTimeMillis() + ".txt");
                dir.mkdirs();
                try {
                    if (source.exists()) {
                        try (InputStream in = new FileInputStream(source);
                             OutputStream out = new FileOutputStream(target)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                    } else {
                        // A missing source still gives an empty snapshot file.
                        target.createNewFile();
                    }
                } catch (IOException e) {
                    // An IOException removes the partial copy.
                    target.delete();
                }
                // Reached after success and failure alike.
                callback.onFileReady(target);
            }
        });
    }
}
