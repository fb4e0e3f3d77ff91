/*
 * Debug-only contract checks. DEBUG is read once from ResourceUtils.isDebug() when the class
 * loads; when it is false, every method returns without doing anything, so release builds neither
 * log nor throw. The assert methods throw AssertionError when the condition is false, while warn
 * logs when its flag is true.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class ContractValidator {
    public static final boolean DEBUG;

    public static void warn(boolean predication, String msg, Object... parms) {
        if (DEBUG && predication) {
            Log.w("VALIDATE-CONTRACT", String.format(msg, parms));
        }

    }

    public static void assertCondition(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }

    public static void assertState(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }

    public static void assertWithMessage(boolean condition, String msg, Object... parms) {
        if (DEBUG && !condition) {
            throw new AssertionError(String.format(msg, parms));
        }
    }

    public static void assertInvariant(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }

    static {
        DEBUG = ResourceUtils.isDebug();
    }
}
