/*
 * Gives a view a solid rounded-corner GradientDrawable background from a color string and a corner
 * radius in dp.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * Description : 圆角View工具类
 */

public class RoundBackgroundHelper {
    public RoundBackgroundHelper() {
    }

    public static void setRoundBackground(View v, String color, int conorSize) {
        GradientDrawable bgDrawable = new GradientDrawable();
        try {
            // Color.parseColor throws on an unparsable string. The exception is only logged, so
            // the drawable keeps no fill color while the radius is still applied.
            bgDrawable.setColor(Color.parseColor(color));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // conorSize is taken as dp and converted to pixels with the app context's density.
        bgDrawable.setCornerRadius(DensityUtils.dip2px(ResourceUtils.getAppContext(), conorSize));
        // View.setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(bgDrawable);
        } else {
            v.setBackground(bgDrawable);
        }
    }
}
