package com.quavatro.cyvozo.common.widget.swipelayout;

import android.app.Activity;

/**
 * Window translucency switches used by swipe-back: the activity below only shows through while the
 * window is translucent.
 */
public class SwipeBackUtils {

    public static void convertToTranslucent(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public static void convertFromTranslucent(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
        }
    }
}
