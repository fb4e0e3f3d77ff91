/*
 * Persists the UA and SA connection timeouts as int preferences that default to 10 and accept only
 * 1 to 100. The setters drop any other value, and the getters repair an out-of-range stored value.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.config;

import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;

public class ConnTimeoutConfig {
    private static final PreferenceUtils.IntPreference uaTimeout = PreferenceUtils.intPreference("inke.conn.timeout.ua", 10);
    private static final PreferenceUtils.IntPreference saTimeout = PreferenceUtils.intPreference("inke.conn.timeout.sa", 10);

    static void setUaTimeout(int value) {
        if(isValidTimeout(value)) {
            uaTimeout.set(value);
        }
    }

    static void setSaTimeout(int value) {
        if (isValidTimeout(value)) {
            saTimeout.set(value);
        }
    }

    /**
     * Both setters and both getters use this range check: 1 and 100 pass, while 0, negatives and
     * 101 fail.
     */
    private static boolean isValidTimeout(int i) {
        return i > 0 && i <= 100;
    }

    /**
     * A stored value outside the range is overwritten with 10 before it is returned, so callers
     * always get 1 to 100.
     */
    public static int getUaTimeout() {
        int value = uaTimeout.get();
        if(!isValidTimeout(value)) {
            uaTimeout.set(10);
            value = 10;
        }
        return value;
    }

    public static int getSaTimeout() {
        int value = saTimeout.get();
        if(!isValidTimeout(value)) {
            saTimeout.set(10);
            value = 10;
        }
        return value;
    }
}
