package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic's SonicSessionConfig (not served by Maven Central): the per-session settings
 * the app sets. The stand-in has no local server; the flag is kept for what reads it.
 */
public class SonicSessionConfig {

    final boolean supportLocalServer;

    private SonicSessionConfig(boolean supportLocalServer) {
        this.supportLocalServer = supportLocalServer;
    }

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(supportLocalServer);
        }
    }
}
