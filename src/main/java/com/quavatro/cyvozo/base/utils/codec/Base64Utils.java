package com.quavatro.cyvozo.base.utils.codec;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /** Standard Base64 on one line (no line breaks). */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
