package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.functions.Func1;

/**
 * For {@code onErrorReturn}: logs the error and emits what {@link #onError} makes of it.
 */
public abstract class ErrorReturnFunc<T> implements Func1<Throwable, T> {

    @Override
    public final T call(Throwable throwable) {
        Log.w("ErrorReturnFunc", throwable);
        return onError(throwable);
    }

    public abstract T onError(Throwable throwable);
}
