/*
 * Converts dp and sp values to whole pixels through the context's display metrics, and reads the
 * screen's pixel width and height from the same metrics. Every dp alias ends in dp2px, which goes
 * through apply.
 */
package com.quavatro.cyvozo.base.ui.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Unit conversion (dp, sp to px, rounded) and screen size for a context. */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel rather than truncating: at density 1.5, 3 dp gives 4.5 px, which
     * becomes 5.
     */
    private static int apply(Context context, int unit, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(unit, value, dm));
    }

    public static int dp2px(Context context, float dp) {
        return apply(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Uses the scaled density, so the result grows with the user's font size setting.
     */
    public static int spToPx(Context context, float sp) {
        return apply(context, TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
