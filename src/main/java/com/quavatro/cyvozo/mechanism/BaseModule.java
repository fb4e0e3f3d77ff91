package com.quavatro.cyvozo.mechanism;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.helper.ProcessChecker;

/**
 * A part of the app that ModuleManager drives through the application's phases, in this order:
 * isEnabled, attachBaseContext, onCreate, onStart (once basic permissions are held), the component
 * callbacks it is registered for, then onLogin and onLogout for every login and logout.
 */
public abstract class BaseModule implements ComponentCallbacks2 {

    /**
     * Modules run in the main process only, unless they say otherwise.
     */
    public boolean isEnabled() {
        return ProcessChecker.isMainProcess();
    }

    /**
     * From Application.attachBaseContext: services are registered here.
     */
    @CallSuper
    public void attachBaseContext(@NonNull Context base) {
    }

    /**
     * From Application.onCreate.
     */
    @CallSuper
    public void onCreate(@NonNull Application application) {
    }

    /**
     * Once per process, after onCreate, when the basic permissions are held.
     */
    @CallSuper
    public void onStart() {
    }

    @CallSuper
    public void onLogin() {
    }

    @CallSuper
    public void onLogout() {
    }

    /**
     * After the logged-in account changes to another user.
     */
    @CallSuper
    public void onUserChanged() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
