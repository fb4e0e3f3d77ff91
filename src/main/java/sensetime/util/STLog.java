/*
 * Wraps android.util.Log at debug, info, warning and error levels, with each call writing its
 * message under one fixed tag.
 */
package sensetime.util;

import android.util.Log;

/**
 * The SenseTime effects' log, under one tag.
 */
public class STLog {
    private static final String TAG = "SenseTime";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
