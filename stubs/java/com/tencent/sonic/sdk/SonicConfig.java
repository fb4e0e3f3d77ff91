package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic's SonicConfig (com.tencent.sonic:sdk is not served by Maven Central).
 * The stand-in engine keeps no cache, so the configuration carries no settings.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
