package com.quavatro.cyvozo.mechanism.http;

/**
 * The {@link ResultCallback} of the model layer's requests.
 */
public interface HttpCallback<T> extends ResultCallback<T> {
}
