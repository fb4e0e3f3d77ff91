package com.quavatro.cyvozo.mechanism.log;

/**
 * Keeps the timestamp of the latest live-room entry log, so the quit log of that room carries the same value.
 */
public class TimestampGenerator {
    private volatile String timestamp;

    private TimestampGenerator() {
    }

    private static class Holder {
        private static final TimestampGenerator INSTANCE = new TimestampGenerator();
    }

    public static TimestampGenerator getInstance() {
        return Holder.INSTANCE;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
