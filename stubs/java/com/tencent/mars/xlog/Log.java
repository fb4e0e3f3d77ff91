package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars xlog's Log (com.tencent.mars:mars-xlog is not served by Maven Central):
 * writes to the platform log instead of xlog's files.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
