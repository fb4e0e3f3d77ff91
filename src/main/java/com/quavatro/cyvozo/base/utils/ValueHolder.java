package com.quavatro.cyvozo.base.utils;

/**
 * A mutable value for code that can only capture final variables (anonymous classes, Rx
 * chains); visible across threads.
 */
public class ValueHolder<T> {

    private volatile T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
