package com.quavatro.cyvozo.mechanism.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.smid.SmidManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.Locale;
import java.util.Map;

/**
 * Holds the atom params ({@link CommonHttpParams}) every request carries: device and app fields
 * set by {@link #init}, the smid and log id renewed by {@link #refresh}, and the user id and
 * session read anew for each request.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final CommonHttpParams params = new CommonHttpParams();
    private boolean initialized;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** Fills the device and app fields of the atom params. */
    public synchronized void init() {
        final Context context = ResourceUtils.getContext();
        params.locale = Locale.getDefault().toString();
        params.countryCode = Locale.getDefault().getCountry();
        params.clientVersion = ChannelManager.getClientVersion();
        params.userAgent = AppConfig.userAgent;
        params.sdkVersion = SDKToolkit.Version();
        params.osVersion = "android_" + Build.VERSION.SDK_INT;
        params.cpu = Build.HARDWARE;
        params.ram = String.valueOf(Runtime.getRuntime().maxMemory());
        if (context != null) {
            params.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            params.deviceId = params.androidId;
        }
        initialized = true;
        refresh();
    }

    /** Reads the smid and the service-info log id again. */
    public synchronized void refresh() {
        params.smid = SmidManager.getInstance().resolveSmid();
        params.logId = ServiceInfoManager.getInstance().getLogId();
    }

    /** The service info changed: its log id goes out with the next requests. */
    public synchronized void onServiceInfoUpdated() {
        params.logId = ServiceInfoManager.getInstance().getLogId();
    }

    /** The atom params as a query string. */
    public synchronized String getAtomParams() {
        return current().toString();
    }

    public synchronized Map<String, String> getAtomParamsMap() {
        return current().toMap();
    }

    public synchronized HttpParams getRequestParams() {
        return current().toHttpParams();
    }

    private synchronized CommonHttpParams current() {
        if (!initialized) {
            init();
        }
        params.userId = String.valueOf(UserManager.getInstance().getUid());
        params.sessionId = UserManager.getInstance().getSession();
        return params;
    }
}
