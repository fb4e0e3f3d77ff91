/*
 * Application base that installs MultiDex and the context holder before attaching modules. In
 * onCreate it sets the context and application again before ModuleManager creates and starts the
 * modules.
 */
package com.quavatro.cyvozo.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.multidex.MultiDex;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class BaseInkeApplication extends Application {
    @Override
    @CallSuper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any module code runs, so classes from secondary dex files
        // can load.
        MultiDex.install(this);
        ResourceUtils.setContext(this);
        ModuleManager.attachModules(base);
    }

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
        ResourceUtils.setContext(this);
        ResourceUtils.setApplication(this);
        ModuleManager.initModules(this);
    }
}
