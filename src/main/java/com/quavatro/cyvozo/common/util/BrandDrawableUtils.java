/*
 * Picks one of two drawable resources by device brand. Build.BRAND is upper-cased once at class
 * load and tested for six brand substrings, and getBrandIcon returns the special drawable only
 * when DeviceFlags.brandIconEnabled is set and one of them matches.
 */
package com.quavatro.cyvozo.common.util;

import android.os.Build;
import android.support.annotation.DrawableRes;

import java.util.Locale;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;

public class BrandDrawableUtils {
    /**
     * Locale.ROOT keeps the upper-casing independent of the user's locale, so the contains checks
     * match the ASCII brand names.
     */
    private static final String brand = Build.BRAND.toUpperCase(Locale.ROOT);
    private static final boolean isHuawei = brand.contains("HUAWEI");
    private static final boolean isHonor = brand.contains("HONOR");
    private static final boolean isOppo = brand.contains("OPPO");
    private static final boolean isVivo = brand.contains("VIVO");
    private static final boolean isSamsung = brand.contains("SAMSUNG");
    private static final boolean isNubia = brand.contains("NUBIA");

    private static boolean isSpecialBrand() {
        return DeviceFlags.brandIconEnabled && (isNubia || isHuawei || isHonor || isOppo || isVivo || isSamsung);
    }

    @DrawableRes
    private static int chooseDrawable(@DrawableRes int normal, @DrawableRes int special) {
        return isSpecialBrand() ? special : normal;
    }

    @DrawableRes
    public static int getBrandIcon() {
        return chooseDrawable(R.drawable.ej, R.drawable.mn);
    }
}
