package com.quavatro.cyvozo.business.room.socketio.connection.user;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

import java.util.Map;

/**
 * Carries one outgoing request (payload text, command, retry choice and key) and keeps a static
 * table of per-key retry flags that ConnectionHub's retry loop polls.
 */
public class Message2 {
    public String data;
    public UInt16 cmd;
    public boolean shouldRetry;
    public String uniqueKey;

    public Message2(String data, UInt16 cmd, boolean shouldRetry, String uniqueKey) {
        this.data = data;
        this.cmd = cmd;
        this.shouldRetry = shouldRetry;
        this.uniqueKey = uniqueKey;
    }

    /**
     * Shared by all messages. The static synchronized methods serialize access through the class
     * monitor. Clearing stores false instead of removing the entry, so a key stays in the map once
     * used.
     */
    private static final Map<String, Boolean> retryFlags = new ArrayMap<>();

    public static synchronized void clearRetryFlag(@NonNull String uniqueKey) {
        retryFlags.put(uniqueKey, false);
    }

    static synchronized boolean isRetryFlagSet(@NonNull String uniqueKey) {
        // Unknown keys count as not set, and a cleared key reads false.
        return retryFlags.containsKey(uniqueKey) && retryFlags.get(uniqueKey);
    }

    static synchronized void setRetryFlag(@NonNull String uniqueKey) {
        retryFlags.put(uniqueKey, true);
    }

    @Override
    public String toString() {
        return "Message{" +
                "data='" + data + '\'' +
                ", cmd=" + cmd +
                ", shouldRetry=" + shouldRetry +
                ", uniqueKey='" + uniqueKey + '\'' +
                '}';
    }
}
