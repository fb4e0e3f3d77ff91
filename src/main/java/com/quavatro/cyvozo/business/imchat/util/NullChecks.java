package com.quavatro.cyvozo.business.imchat.util;

/**
 * 判空
 */
public class NullChecks {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True for null or a zero-length array. Null elements inside the array are not checked.
     */
    public static boolean isNullOrEmpty(Object[] object) {
        return object == null || object.length == 0;
    }
}
