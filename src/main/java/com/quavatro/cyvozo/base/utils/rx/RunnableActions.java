/*
 * Wraps a Runnable in an RxJava Action0 whose call() just runs it, so it can go where Rx expects
 * an action.
 */
package com.quavatro.cyvozo.base.utils.rx;

import android.support.annotation.NonNull;

import rx.functions.Action0;

class RunnableActions {
    public static Action0 toAction0(@NonNull final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }
}
