/*
 * Immutable wrapper that carries one boolean fixed at construction.
 */
package com.quavatro.cyvozo.business.user.account.event;

public class BooleanHolder {
    private final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
