/*
 * Registers one app-wide lifecycle callback. It adds each created activity to ActivityStack and
 * removes it on destroy, skipping InkeMainActivity in both steps. It also records the most
 * recently resumed activity in CurrentActivity.
 */
package com.quavatro.cyvozo.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvozo.gift.giftwall.helper.CurrentActivity;
import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.mechanism.activity.ActivityStack;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

public class ActivityLifecycleRegistrar {

    public static void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // The same instanceof test guards removal below, so the stack never holds
                // InkeMainActivity; keep the two checks matching.
                if (!(activity instanceof InkeMainActivity)) {
                    ActivityStack.getInstance().addActivity(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Set on every resume; nothing here clears it on pause or destroy.
                CurrentActivity.set(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (!(activity instanceof InkeMainActivity)) {
                    ActivityStack.getInstance().removeActivity(activity);
                }
            }
        });
    }
}
