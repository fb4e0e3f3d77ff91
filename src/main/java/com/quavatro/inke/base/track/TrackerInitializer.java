package com.quavatro.inke.base.track;

import android.net.ConnectivityManager;

import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.guava.Supplier;

/**
 * Makes this process's tracking session key once, with the key generator the app sets first.
 */
public final class TrackerInitializer {
    private static Supplier<String> keyGenerator;
    private static volatile String sessionKey;

    private TrackerInitializer() {
    }

    public static void setKeyGenerator(Supplier<String> generator) {
        keyGenerator = generator;
    }

    public static synchronized void init() {
        if (sessionKey == null && keyGenerator != null) {
            sessionKey = keyGenerator.get();
        }
    }

    /**
     * The key, made on first use when init has not run yet.
     */
    static String getSessionKey() {
        if (sessionKey == null) {
            init();
        }
        return sessionKey;
    }

    /**
     * Whether the connected network is wifi, for the events that report the network type.
     */
    public static boolean isWifi() {
        return Networks.getNetworkState() == ConnectivityManager.TYPE_WIFI;
    }
}
