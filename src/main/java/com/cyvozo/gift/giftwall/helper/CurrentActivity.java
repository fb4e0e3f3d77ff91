/*
 * Static holder for the current Activity kept through a WeakReference, so holding it does not keep
 * the Activity alive.
 */
package com.cyvozo.gift.giftwall.helper;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CurrentActivity {

    private static WeakReference<Activity> activityRef = null;

    @Nullable
    public static Activity get() {
        // Null when set was never called or when the Activity has been garbage-collected.
        return activityRef == null ? null : activityRef.get();
    }

    public static void set(Activity activity) {
        // Replaces any earlier reference; passing null makes get return null.
        activityRef = new WeakReference<>(activity);
    }

}
