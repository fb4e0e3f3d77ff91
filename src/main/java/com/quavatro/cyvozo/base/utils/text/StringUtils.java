/*
 * Null-tolerant text and equality checks: null counts as empty and as blank, and two nulls are
 * equal.
 */
package com.quavatro.cyvozo.base.utils.text;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Uses Character.isWhitespace, so a non-breaking space counts as text, not blank.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
