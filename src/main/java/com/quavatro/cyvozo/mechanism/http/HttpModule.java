package com.quavatro.cyvozo.mechanism.http;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.BaseModule;

/**
 * Sets up the atom params of every request when the app starts, and renews the device ids once
 * the basic permissions are held.
 */
public class HttpModule extends BaseModule {

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);
        HttpManager.getInstance().init();
    }

    @Override
    public void onStart() {
        super.onStart();
        HttpManager.getInstance().refresh();
    }
}
