package com.quavatro.cyvozo.mechanism.http;

/**
 * Told when a load starts and how it ended: the result and 0, or a null result and an error code.
 */
public interface ResultCallback<T> {

    /** Runs before the request; nothing to do unless a caller says so. */
    default void onStart() {
    }

    void onResult(T result, int error);
}
