/*
 * Adapts the Sonic SDK runtime to this app: background tasks run on fresh threads, cookies go
 * through the WebView CookieManager, and SDK log levels map onto android.util.Log. Several hooks
 * return fixed answers, so every URL is treated as Sonic-eligible and the network is always
 * reported usable.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InkeVasSonicRuntime extends SonicRuntime {
    public InkeVasSonicRuntime(Context context) {
        super(context);
    }

    @Override
    public void showToast(CharSequence charSequence, int i) {
        //业务方自己实现 推荐使用项目通用的toast
    }

    @Override
    public void postTaskToThread(Runnable runnable, long l) {
        // A positive delay waits on the main looper before starting a new thread; for example l =
        // 300 launches the task on a thread named SonicThread after about 300 ms, while 0 or less
        // starts it at once. Each call creates a new thread.
        if (l > 0) {
            final Runnable task = runnable;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(task, "SonicThread").start();
                }
            }, l);
        } else {
            new Thread(runnable, "SonicThread").start();
        }
    }

    @Override
    public String getCurrentUserAccount() {
        // Fixed account string, the same for every user.
        return "sonic-demo-master";
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public String getCookie(String s) {
        return CookieManager.getInstance().getCookie(s);
    }

    @Override
    public boolean setCookie(String s, List<String> list) {
        // An empty URL or a null or empty list returns false and touches no cookies; otherwise
        // each string is set on that one URL and true is returned.
        if (!TextUtils.isEmpty(s) && null != list && list.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            Iterator<String> iterator = list.iterator();

            while (iterator.hasNext()) {
                String cookie = iterator.next();
                cookieManager.setCookie(s, cookie);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Below API 21 the headers are dropped and only the mime type, encoding and body reach the
        // WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//setResponseHeaders 需要 API 21
            webResourceResponse.setResponseHeaders(headers);
        }
        return webResourceResponse;
    }

    @Override
    public void notifyError(SonicSessionClient sonicSessionClient, String s, int i) {
    }

    @Override
    public boolean isSonicUrl(String url) {
        //是否接入sonic判定
        return true;
    }

    @Override
    public String getUserAgent() {
        return null;
    }


    @Override
    public void log(String tag, int level, String msg) {
        // INFO and ERROR keep their level; every other level, WARN and VERBOSE included, is logged
        // as debug.
        switch (level) {
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getHostDirectAddress(String s) {
        return null;
    }
}
