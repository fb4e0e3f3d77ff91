package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

/**
 * The {@link HttpCallback} under the name callers use where a model-level HttpCallback is also
 * in scope.
 */
public interface ResponseListener<T extends HttpResponse> extends HttpCallback<T> {
}
