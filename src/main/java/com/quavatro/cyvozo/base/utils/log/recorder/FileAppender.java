package com.quavatro.cyvozo.base.utils.log.recorder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Appends time-stamped lines to one file, in order, on its own thread. */
public class FileAppender {

    /** Told how writing a file ended. */
    public interface Callback {
        void onFileReady(File file);

        void onError(Exception e);

        void onResult(String errMsg);
    }

    private final File file;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public FileAppender(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void append(final String line) {
        final String stamped;
        synchronized (dateFormat) {
            stamped = dateFormat.format(new Date()) + " " + line + "\n";
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                write(file, stamped, true);
            }
        });
    }

    /** Runs the task after every line appended so far has been written. */
    public void afterPending(Runnable task) {
        executor.execute(task);
    }

    static void write(File file, String text, boolean append) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException ignored) {
            // a lost log line must not break the caller
        }
    }
}
