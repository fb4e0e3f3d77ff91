package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

/**
 * Told the outcome of one request: the answer on success, else its error code and message.
 */
public interface HttpCallback<T extends HttpResponse> {

    void onSuccess(T response);

    void onFail(int code, String message);
}
