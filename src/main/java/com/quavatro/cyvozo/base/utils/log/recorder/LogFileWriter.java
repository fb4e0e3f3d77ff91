/*
 * Writes the content to a new file named by the clock under the app's files folder, in
 * logs/upload, on a fresh thread, then reports through a FileAppender.Callback. Empty or null
 * content calls onResult on the caller's thread and writes nothing. A write failure calls onError,
 * and success calls onFileReady.
 */
package com.quavatro.cyvozo.base.utils.log.recorder;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** Writes a given text (e.g. a pushed log request's content) to a new file for upload. */
public final class LogFileWriter {

    private LogFileWriter() {
    }

    public static void write(final String content, final FileAppender.Callback callback) {
        if (TextUtils.isEmpty(content)) {
            callback.onResult("content is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(ResourceUtils.getAppContext().getFilesDir(), "logs/upload");
                // The mkdirs result is not checked; a missing folder shows up as the FileWriter's
                // IOException and so reaches onError.
                dir.mkdirs();
                File file = new File(dir, "content_" + System.currentTimeMillis() + ".txt");
                try (Writer writer = new FileWriter(file)) {
                    writer.write(content);
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                callback.onFileReady(file);
            }
        }, "LogFileWriter").start();
    }
}
