/*
 * Collects Fresco's MemoryTrimmable caches and, when Android reports low memory, trims each one
 * with a type that says whether the app's process is currently showing. Registration, removal and
 * trimming share one lock, so the set never changes while it is being iterated.
 */
package com.quavatro.cyvozo.init;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.Processes;

import java.util.HashSet;
import java.util.Set;

class TrimmableMemoryRegistry implements ComponentCallbacks, MemoryTrimmableRegistry {

    private final Set<MemoryTrimmable> trimmables;

    private final Object lock;

    {
        lock = new Object();
        // This is a HashSet, so a trimmable registered twice keeps one entry and is trimmed once.
        trimmables = new HashSet<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {
        Context context = ResourceUtils.getAppContext();
        // The trim type is chosen before the lock is taken, so the process check runs without
        // holding the lock.
        boolean inForeground = Processes.isProcessShowing(context, context.getPackageName());
        MemoryTrimType trimType = inForeground ? MemoryTrimType.OnSystemLowMemoryWhileAppInForeground : MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;

        synchronized (lock) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(trimType);
            }
        }
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.remove(trimmable);
        }
    }
}
