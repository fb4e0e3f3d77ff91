package com.quavatro.cyvozo.mechanism.activity;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in this process, oldest first; ActivityLifecycleRegistrar keeps it in step.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Nullable
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The top activity's class name, which tracking reports as the page; "" before any activity.
     */
    public String getCurrentPath() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getSimpleName();
    }
}
