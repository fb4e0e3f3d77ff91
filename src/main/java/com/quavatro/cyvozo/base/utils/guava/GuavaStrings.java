/*
 * A small string joiner: joiner(separator) returns a Joiner whose join can be called again and
 * again with the same separator.
 */
package com.quavatro.cyvozo.base.utils.guava;

public final class GuavaStrings {

    private GuavaStrings() {
    }

    public static Joiner joiner(String separator) {
        return new Joiner(separator);
    }

    /** Joins the parts' string forms with the separator between them. */
    public static final class Joiner {
        private final String separator;

        Joiner(String separator) {
            this.separator = separator;
        }

        public String join(Object... parts) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // A null part is appended as "null". With separator ",", join("a", 1, null) gives
                // "a,1,null", and no parts give "".
                sb.append(parts[i]);
            }
            return sb.toString();
        }
    }
}
