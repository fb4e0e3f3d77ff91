package com.quavatro.cyvozo.base.utils.guava;

/** Gives a value on demand. */
public interface Supplier<T> {
    T get();
}
