package com.quavatro.cyvozo.mechanism.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.config.AppConfig;

/**
 * The connectivity state the app acts on. InkeReceiver stores the mode in AppConfig on each
 * connectivity change; before the first change it is read from the system once.
 */
public class Network {

    public enum NetworkMode {
        NET_WORK_OK,
        NO_AVAILABLE_NETWORK
    }

    public static NetworkMode detectNetworkMode(Context context) {
        return isNetworkAvailable(context) ? NetworkMode.NET_WORK_OK : NetworkMode.NO_AVAILABLE_NETWORK;
    }

    public static NetworkMode getNetworkMode() {
        NetworkMode mode = AppConfig.networkMode;
        if (mode == null) {
            mode = detectNetworkMode(ResourceUtils.getAppContext());
            AppConfig.networkMode = mode;
        }
        return mode;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The user is told before a live plays over mobile data. */
    public static boolean shouldNotify(Context context) {
        return isMobileNetwork(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            context = ResourceUtils.getAppContext();
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
