/*
 * Describes an action limited to maxTimes runs per key, with LifeSpan deciding how long a run
 * count lasts. ProcessLifeCycle counts in a synchronized in-memory map that empties when the
 * process restarts. SameAppVersion counts in preferences under a digest of the key plus the client
 * version, so counts restart after a version change. Forever digests the key alone. canExecute
 * only reads the count, so callers must call incExecuteTimes after each run for the limit to hold.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;

import java.util.HashMap;
import java.util.Map;

public class ExecuteControl {
    public Runnable action;
    public int maxTimes;
    public String key;
    public ExecuteControl.LifeSpan span;

    @Override
    public String toString() {
        return "ExecuteControl{" +
                "action=" + action +
                ", maxTimes=" + maxTimes +
                ", key='" + key + '\'' +
                ", span=" + span +
                '}';
    }

    public enum LifeSpan {
        ProcessLifeCycle {
            private final Map<String, Integer> executeFlags = new HashMap<>();

            @Override
            synchronized boolean canExecute(@NonNull String key, int maxTimes) {
                // A missing key counts as zero. With maxTimes 2 the first two checks pass, and
                // after two increments the count of 2 fails; maxTimes 0 never allows a run.
                return this.getExecuteTimes(key) < maxTimes;
            }

            @Override
            synchronized void incExecuteTimes(@NonNull String key) {
                this.executeFlags.put(key, this.getExecuteTimes(key) + 1);
            }

            @Override
            synchronized int getExecuteTimes(@NonNull String key) {
                return this.executeFlags.containsKey(key) ? this.executeFlags.get(key).intValue() : 0;
            }
        },
        SameAppVersion {
            // These preference fields are opened while the enum class initializes, so
            // ResourceUtils.getAppContext() must already work when LifeSpan is first touched.
            private final SharedPreferences prefs = ResourceUtils.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.AppVersion", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(@NonNull String key, int maxTimes) {
                return this.getExecuteTimes(key) < maxTimes;
            }

            @Override
            void incExecuteTimes(@NonNull String key) {
                // Reads the count and writes count plus one; apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                this.prefs.edit().putInt(this.transKey(key), this.getExecuteTimes(key) + 1).apply();
            }

            @Override
            int getExecuteTimes(@NonNull String key) {
                return this.prefs.getInt(this.transKey(key), 0);
            }

            String transKey(@NonNull String key) {
                return DigestFactory.digest(key + "-" + ChannelManager.getClientVersion());
            }
        },
        Forever {
            private final SharedPreferences prefs = ResourceUtils.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.Forever", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(@NonNull String key, int maxTimes) {
                return this.getExecuteTimes(key) < maxTimes;
            }

            @Override
            void incExecuteTimes(@NonNull String key) {
                this.prefs.edit().putInt(this.transKey(key), this.getExecuteTimes(key) + 1).apply();
            }

            @Override
            int getExecuteTimes(@NonNull String key) {
                return this.prefs.getInt(this.transKey(key), 0);
            }

            String transKey(@NonNull String key) {
                return DigestFactory.digest(key);
            }
        };

        abstract boolean canExecute(@NonNull String key, int maxTimes);

        abstract void incExecuteTimes(@NonNull String key);

        abstract int getExecuteTimes(@NonNull String key);
    }
}
