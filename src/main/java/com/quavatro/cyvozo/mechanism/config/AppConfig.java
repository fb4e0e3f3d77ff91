package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.os.Build;

import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * Process-wide settings read by the network, login and room code. StartupHelper.init fills the
 * context and network mode; the receiver keeps the mode current.
 */
public class AppConfig {

    public static Context appContext;

    /** Set when the launcher is to close at once instead of showing the splash. */
    public static volatile boolean skipLauncher = false;

    /** Set from the startup config load: the main activity then closes without building its UI. */
    public static volatile boolean shouldFinish = false;

    public static String deviceName = Build.MODEL;

    public static String userAgent = Build.MANUFACTURER + " " + Build.MODEL;

    public static volatile String smid = "";

    public static volatile Network.NetworkMode networkMode;
}
