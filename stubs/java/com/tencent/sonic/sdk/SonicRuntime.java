package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent VasSonic's SonicRuntime (not served by Maven Central): the host hooks an app
 * implements for the engine. Only the hooks the app overrides are declared.
 */
public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void showToast(CharSequence text, int duration);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract String getCurrentUserAccount();

    public abstract boolean isNetworkValid();

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract boolean isSonicUrl(String url);

    public abstract String getUserAgent();

    public abstract void log(String tag, int level, String message);

    public abstract String getHostDirectAddress(String url);

    /** Where the engine would keep its cache; the stand-in writes nothing there. */
    public File getSonicCacheDir() {
        return new File(context.getCacheDir(), "sonic");
    }
}
