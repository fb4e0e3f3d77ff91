package com.quavatro.cyvozo.base.utils;

import android.content.Context;
import android.util.Size;

/**
 * Short access to the application context, its strings and the screen size; backed by
 * {@link ResourceUtils}, which holds the application.
 */
public final class GlobalContext {

    private GlobalContext() {
    }

    public static Context getAppContext() {
        return ResourceUtils.getAppContext();
    }

    public static Context getContext() {
        return ResourceUtils.getContext();
    }

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    public static Size getScreen() {
        return ResourceUtils.getScreenSize();
    }
}
