/*
 * Wraps an Action1 so any Throwable it throws, errors included, is logged as a warning under the
 * tag "Actions" and swallowed instead of reaching the caller.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.utils;

import android.util.Log;

import rx.functions.Action1;

public class SafeActions {

    public static <T> Action1<T> wrapSafe(final Action1<T> action) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                try {
                    action.call(t);
                } catch (Throwable e) {
                    Log.w("Actions", "SAFE ACTION break down: ", e);
                }
            }
        };

    }

}
