package com.tencent.sonic.sdk;

import android.util.Log;

/**
 * Stand-in for Tencent VasSonic's SonicEngine (not served by Maven Central). It keeps no cache and starts no
 * preload: a session only hands its URL to the bound client, which loads it through the WebView as usual.
 */
public class SonicEngine {

    private static volatile SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    /** Throws IllegalStateException before createInstance, as callers expect and catch. */
    public static SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /** A session for a URL the runtime accepts, else null. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || !runtime.isSonicUrl(url)) {
            return null;
        }
        runtime.log("SonicEngine", Log.INFO, "createSession " + url);
        return new SonicSession(url, sessionConfig);
    }

    /** Nothing is cached here, so no session is created ahead: always false. */
    public synchronized boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        runtime.log("SonicEngine", Log.INFO, "preCreateSession skipped (no cache) " + url);
        return false;
    }
}
