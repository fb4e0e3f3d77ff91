package com.quavatro.cyvozo.base.ui.handler;

import com.cyvozo.gift.util.MainThreadHandler;

/**
 * Posts to the main looper through the one shared handler of MainThreadHandler, and can take a
 * posted task back.
 */
public final class MainHandler {

    public static boolean post(Runnable r) {
        return MainThreadHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return MainThreadHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MainThreadHandler.getHandler().removeCallbacks(r);
    }
}
