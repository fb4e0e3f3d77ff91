package com.quavatro.cyvozo.base.utils.anti.emulator;

import android.os.Build;

/**
 * Tells whether the device looks like an emulator from its build properties.
 */
public final class FindEmulator {

    private FindEmulator() {
    }

    /** True when the build fingerprint, hardware or product is an emulator's. */
    public static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.contains("sdk") || product.contains("emulator")
                || String.valueOf(Build.MODEL).contains("Emulator");
    }
}
