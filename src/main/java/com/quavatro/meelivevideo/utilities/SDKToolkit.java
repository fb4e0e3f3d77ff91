package com.quavatro.meelivevideo.utilities;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide entry of the media SDK: its version, the application context, network changes.
 */
public class SDKToolkit {
    private static final String VERSION = "1.0.0";
    private static Context applicationContext;

    public static String Version() {
        return VERSION;
    }

    public static void setApplicationContext(Application application) {
        applicationContext = application;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The servers measured on the old network say nothing about the new one.
     */
    public static void networkChanged() {
        FastServerSelector.getInstance().clearSelections();
    }
}
