/*
 * Keeps one process-wide context, reduced to the application context, and an Application, and
 * answers resource, string, display, package and system service lookups from them. setApplication
 * or setContext must run before the lookups that use the context, because those dereference it
 * directly; of those lookups, only isDebug checks for null, and it then answers false. The fields
 * are volatile, so a value set on one thread is seen by the others. Screen width and height are
 * also offered through the single instance.
 */
package com.quavatro.cyvozo.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Holds the application and answers the app-wide resource questions (strings, display metrics,
 * screen size, package info) without a Context at hand.
 */
public final class ResourceUtils {

    /** Folder under the storage root that holds this app's files. */
    private static final String APP_DIR_NAME = "cyvozo";

    /**
     * Stored as the application context when one exists, so it does not hold on to an activity.
     */
    private static volatile Context context;
    private static volatile Application application;
    private static volatile boolean firstPageLoaded;
    private static final ResourceUtils INSTANCE = new ResourceUtils();

    private ResourceUtils() {
    }

    public static ResourceUtils getInstance() {
        return INSTANCE;
    }

    public static void setApplication(Application app) {
        application = app;
        setContext(app);
    }

    /**
     * A null context is ignored and leaves the earlier one in place. The application is filled in
     * only when it is not yet set and the stored context is an Application.
     */
    public static void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (application == null && context instanceof Application) {
            application = (Application) context;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    /** Caller context handed to Fresco's pipeline. */
    public static Object getCallerContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Resources getAppResources() {
        return getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Formats with the arguments as String.format does: for a resource "%1$d items" and 3, the
     * result is "3 items".
     */
    public static String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Builds a new Size on each call from the current metrics' pixel width and height.
     */
    public static Size getScreenSize() {
        DisplayMetrics dm = getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static Size getScreenMetrics() {
        return getScreenSize();
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** The theme's primary color (android:colorPrimary). */
    public static int getThemeColor() {
        // Reads one attribute from the context's theme; index 0 is that attribute, and 0 is
        // returned when the theme does not set it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static boolean isDebug() {
        Context ctx = context;
        // FLAG_DEBUGGABLE is set for debuggable builds; before a context is stored, this answers
        // false rather than throwing.
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** The main process is named after the package. */
    public static String getMainProcessName() {
        return getPackageName();
    }

    public static String getAppDirName() {
        return APP_DIR_NAME;
    }

    public static void setFirstPageLoaded(boolean loaded) {
        firstPageLoaded = loaded;
    }
}
