/*
 * Shares one Handler bound to the main Looper and created at class load, so post and postDelayed
 * run a Runnable on the main thread and return the Handler's own result.
 */
package com.cyvozo.gift.util;

import android.os.Handler;
import android.os.Looper;

@Deprecated
public final class MainThreadHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Object lock = new Object();

    public static Handler getHandler() {
        return mainHandler;
    }

    public static boolean post(Runnable r) {
        boolean result = false;
        if (mainHandler != null) {
            result = mainHandler.post(r);
        }
        return result;
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        boolean result = false;
        if (mainHandler != null) {
            result = mainHandler.postDelayed(r, delayMillis);
        }
        return result;
    }
}
