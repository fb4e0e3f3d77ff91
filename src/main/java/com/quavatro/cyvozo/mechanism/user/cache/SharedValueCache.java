/*
 * Keeps one value in memory and mirrors it to the default Pickle under a fixed key, so it survives
 * restarts. Writes go to both places; reads use the in-memory copy and fall back to the Pickle
 * only while that copy is null.
 */
package com.quavatro.cyvozo.mechanism.user.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.quavatro.cyvozo.mechanism.config.Pickles;

/**
 * Holds one value in memory, backed by the default Pickle under the given key. All access is
 * synchronized on this instance.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SharedValueCache<T> {

    private final String key;
    private final Class<T> valueType;
    private T value;

    public SharedValueCache(String key, Class<T> valueType) {
        this.key = key;
        this.valueType = valueType;
    }

    /**
     * Stores in memory first, then persists, so readers see the new value even if persisting
     * fails.
     */
    public synchronized void setValue(@NonNull T value) {
        this.value = value;
        Pickles.getDefaultPickle().put(key, value);
    }

    @Nullable
    public synchronized T getValue() {
        // A failed or empty Pickle read returns null and is not kept, so the next call tries the
        // Pickle again.
        T value = null;
        if (this.value != null) {
            value = this.value;
        } else {
            try {
                value = Pickles.getDefaultPickle().get(key, valueType);
                this.value = value;
            } catch (Exception ignored) {
            }
        }
        return value;
    }
}
