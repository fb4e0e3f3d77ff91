package com.quavatro.cyvozo.base.utils.log;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.recorder.FileAppender;
import com.quavatro.cyvozo.base.utils.log.recorder.LogFileCollector;

import java.io.File;
import java.util.IllegalFormatException;

/**
 * The app's log. Every level goes to logcat; the calls whose first argument is {@code true}
 * are also recorded in the log file once {@link #init()} has run, which the log upload reads
 * through {@link #requestLogFile}.
 */
public final class Logger {

    private static final String TAG = "Inke";
    private static volatile FileAppender appender;

    private Logger() {
    }

    /** Opens the log file in the app's files dir; later recorded calls are appended to it. */
    public static synchronized void init() {
        if (appender == null) {
            appender = new FileAppender(new File(logDir(), "app.log"));
        }
    }

    static File logDir() {
        return new File(ResourceUtils.getAppContext().getFilesDir(), "logs");
    }

    /** Hands a snapshot of the log file to the callback, on a background thread. */
    public static void requestLogFile(LogFileCollector.Callback callback) {
        init();
        LogFileCollector.collect(appender, new File(logDir(), "upload"), callback);
    }

    /**
     * Builds the message: with a {@code %} the arguments are formatted into it, otherwise they
     * are appended, separated by blanks.
     */
    static String message(String msg, Object... args) {
        if (msg == null) {
            msg = "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        if (msg.indexOf('%') >= 0) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // appended below
            }
        }
        StringBuilder sb = new StringBuilder(msg);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static void print(int priority, boolean record, String tag, String text) {
        Log.println(priority, tag, text);
        FileAppender a = appender;
        if (record && a != null) {
            a.append(tag + " " + text);
        }
    }

    public static void log(String msg, Object... args) {
        print(Log.DEBUG, false, TAG, message(msg, args));
    }

    public static void log(boolean record, String msg, Object... args) {
        print(Log.DEBUG, record, TAG, message(msg, args));
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void logFormat(boolean record, String format, Object... args) {
        log(record, format, args);
    }

    public static void logWithTag(String tag, String msg) {
        print(Log.DEBUG, false, tag, message(msg));
    }

    public static void logTagged(String tag, Object... msgs) {
        print(Log.DEBUG, false, tag, message("", msgs).trim());
    }

    public static void d(String tag, Object... msgs) {
        logTagged(tag, msgs);
    }

    public static void d(boolean record, String msg, Object... args) {
        log(record, msg, args);
    }

    public static void debug(String msg, Object... args) {
        print(Log.DEBUG, false, TAG, message(msg, args));
    }

    public static void debug(boolean record, String msg, Object... args) {
        print(Log.DEBUG, record, TAG, message(msg, args));
    }

    public static void info(String msg, Object... args) {
        print(Log.INFO, false, TAG, message(msg, args));
    }

    public static void info(boolean record, String msg, Object... args) {
        print(Log.INFO, record, TAG, message(msg, args));
    }

    public static void warn(String msg, Object... args) {
        print(Log.WARN, false, TAG, message(msg, args));
    }

    public static void warn(boolean record, String msg, Object... args) {
        print(Log.WARN, record, TAG, message(msg, args));
    }

    public static void error(String msg, Object... args) {
        print(Log.ERROR, false, TAG, message(msg, args));
    }

    public static void error(boolean record, String msg, Object... args) {
        print(Log.ERROR, record, TAG, message(msg, args));
    }

    public static void error(Throwable t, String msg, Object... args) {
        print(Log.ERROR, false, TAG, message(msg, args) + "\n" + Log.getStackTraceString(t));
    }
}
