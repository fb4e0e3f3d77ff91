package com.quavatro.cyvozo.base.utils.android;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Debounces clicks per clicked object (a view, a list item): a click that comes within the
 * interval after the previous accepted click on the same object is "fast" and callers drop it.
 */
public final class ClickUtils {

    private static final long DEFAULT_INTERVAL = 500L;
    private static final Map<Object, Long> lastClicks = new WeakHashMap<>();

    private ClickUtils() {
    }

    public static boolean isFastClick(Object view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static synchronized boolean isFastClick(long interval, Object view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < interval) {
            return true;
        }
        lastClicks.put(view, now);
        return false;
    }

    public static boolean isFastDoubleClick(Object view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isFastDoubleClick(long interval, Object view) {
        return isFastClick(interval, view);
    }

    public static boolean canClick(Object view) {
        return !isFastClick(view);
    }
}
