/*
 * Answers whether a package is installed by asking PackageManager for its info: a lookup that
 * succeeds means yes, and NameNotFoundException means no.
 */
package com.quavatro.cyvozo.base.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null context or package name counts as not installed instead of throwing.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
