/*
 * Decides whether the device has a navigation bar and, if so, reports its height. Four independent
 * checks are combined with a logical OR, the height itself comes from StatusBarUtils, and 0 is
 * returned when no check reports a bar.
 */
package com.quavatro.cyvozo.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;

public class NavigationBarUtils {

    /**
     * Returns true when the back or home key is missing; for example, a device with a back key but
     * no home key yields true.
     */
    private static boolean hasHardwareKeys() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !hasBackKey || !hasHomeKey;

    }

    /**
     * Looks up the framework's config_showNavigationBar boolean by name; an id of 0 means the
     * resource was not found, which yields false.
     */
    private static boolean hasNavigationBarConfig(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return (id > 0 && resources.getBoolean(id));
    }

    /**
     * True only on API 14 and above when the device reports neither a permanent menu key nor a
     * back key; an exception leaves it false.
     */
    private static boolean hasPermanentMenuKey2(Context context) {
        boolean hasPermanentMenuKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                ViewConfiguration config = ViewConfiguration.get(context);
                boolean hasMenuKey = config.hasPermanentMenuKey();

                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                hasPermanentMenuKey = !hasMenuKey && !hasBackKey;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return hasPermanentMenuKey;
    }

    /**
     * Starts at true, so a null WindowManager or an exception reports a bar; below API 17
     * getRealMetrics is unavailable and the result is false.
     */
    public static boolean hasNavigationBarOnScreen(Context context) {
        boolean hasNavi = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display d = windowManager.getDefaultDisplay();
                    DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                    d.getRealMetrics(realDisplayMetrics);
                    // For example, real metrics of 1080x2340 against usable metrics of 1080x2214
                    // give a height difference of 126, so a bar is reported.
                    int realHeight = realDisplayMetrics.heightPixels;
                    int realWidth = realDisplayMetrics.widthPixels;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    d.getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;

                    // the usable area is smaller than the real screen when a navigation bar takes space
                    hasNavi = (realWidth - width) > 0 || (realHeight - height) > 0;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            hasNavi = false;
        }

        return hasNavi;
    }

    private static boolean hasNavigationBar(Context context) {
        // The non-short-circuit | runs all four checks even after one of them is already true.
        return hasHardwareKeys() | hasNavigationBarConfig(context.getResources()) | hasPermanentMenuKey2(context) | hasNavigationBarOnScreen(context);
    }


    public static int getNavigationBarHeight() {
        if (hasNavigationBar(ResourceUtils.getAppContext())) {
            return StatusBarUtils.getNavigationBarHeight();
        }
        return 0;
    }


}
