package com.quavatro.cyvozo.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** The active network as ConnectivityManager reports it. */
public final class Networks {

    public static final int STATE_NONE = -1;

    private Networks() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ResourceUtils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    public static boolean isRoaming() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isRoaming();
    }

    /** The connected network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...), or STATE_NONE. */
    public static int getNetworkState() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : STATE_NONE;
    }

    /** "wifi", "mobile", another type's name in lower case, or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        if (name == null) {
            // a network info built without a type name: named from its type
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        return name.toLowerCase(java.util.Locale.US);
    }
}
