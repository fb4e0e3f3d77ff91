/*
 * Finds this process's name, and whether a named process is on screen, from ActivityManager's list
 * of running app processes. getProcessName keeps its answer in a static field, so the lookup runs
 * once per process unless it came back null.
 */
package com.quavatro.cyvozo.base.utils.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.util.List;

public final class Processes {

    /**
     * Shared across threads; volatile so that a name set by one thread is seen by the others.
     */
    private static volatile String processName;

    private Processes() {
    }

    /** This process's name (the package name for the main process). */
    public static String getProcessName() {
        // Two threads racing here both compute the same name, so the double write does no harm. A
        // null result stays uncached and is looked up again on the next call.
        if (processName == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // Before Android P there is no Application.getProcessName, so the name comes from
                // matching this pid in the running-process list.
                processName = findName(ResourceUtils.getAppContext(), Process.myPid());
            }
        }
        return processName;
    }

    private static String findName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Whether the named process is running in the foreground (visible to the user). */
    public static boolean isProcessShowing(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The first entry with that name decides. Foreground or visible importance means
                // showing; any other importance, such as service or cached, means not. No match
                // means not showing.
                if (info.processName.equals(name)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        }
        return false;
    }
}
