package com.quavatro.cyvozo.base.utils.concurrent;

import android.os.Looper;

/** Helpers for the app's own worker threads. */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Gives the current thread a Looper if it has none, so Handlers can be made on it. */
    public static void prepareWorkerThread() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
