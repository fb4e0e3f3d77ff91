package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Subscriber;

/**
 * A subscriber for calls whose values need no handling by default: errors are logged under the
 * given tag instead of being thrown, and {@link #onFinish} runs once the stream ends either way.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    private final String tag;

    public DefaultSubscriber() {
        this("DefaultSubscriber");
    }

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DefaultSubscriber", tag, e);
        onFinish();
    }

    @Override
    public void onNext(T t) {
    }

    /** Runs after onCompleted or onError. */
    protected void onFinish() {
    }
}
