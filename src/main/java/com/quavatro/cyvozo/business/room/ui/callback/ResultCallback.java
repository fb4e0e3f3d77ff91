package com.quavatro.cyvozo.business.room.ui.callback;

/**
 * Receives the result of a room load once it is ready.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
