/*
 * Stateless helpers: bar heights are looked up by name among the platform's own dimension
 * resources, screen width comes from the display metrics, and screen state from PowerManager.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.PowerManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** System bar sizes (from the framework's dimensions) and screen state. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    private static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimension gives a height of 0
        // instead of a resource exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimension(ResourceUtils.getResources(), "navigation_bar_height");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when the screen is off, so a wake-up is due. */
    public static boolean shouldWakeScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // No PowerManager counts as the screen being on, so no wake-up is asked for.
        return pm != null && !pm.isInteractive();
    }
}
