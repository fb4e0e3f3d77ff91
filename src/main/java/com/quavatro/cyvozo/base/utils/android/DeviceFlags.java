package com.quavatro.cyvozo.base.utils.android;

import android.os.Build;

/** What this device's Android version supports, and the device-level UI switches. */
public final class DeviceFlags {

    /** Screen capture (MediaProjection) came with Lollipop. */
    public static final boolean SCREEN_RECORD_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean screenRecordSupported = SCREEN_RECORD_SUPPORTED;

    /** AppOpsManager exists from KitKat on. */
    public static final boolean appOpsAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /** Before Marshmallow's runtime permissions, granted-ness can only be read from AppOps. */
    public static final boolean checkAppOps = appOpsAvailable && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    public static final boolean supportsClipData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Whether full-screen views hide the navigation bar. */
    public static volatile boolean hideNavigation = false;

    /** Whether brand-specific icons are used on the brands that have them. */
    public static volatile boolean brandIconEnabled = true;

    private DeviceFlags() {
    }
}
