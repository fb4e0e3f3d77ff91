/*
 * Immutable wrapper for one String fixed at construction; a null is kept as given.
 */
package com.quavatro.cyvozo.business.user.account.event;

public class StringHolder {
    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
