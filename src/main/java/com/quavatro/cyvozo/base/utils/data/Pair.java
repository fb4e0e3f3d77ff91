/*
 * Holds two values that never change after create. equals and hashCode are Object's, so pairs
 * compare by identity.
 */
package com.quavatro.cyvozo.base.utils.data;

/** Two values held together. */
public final class Pair<F, S> {

    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}
