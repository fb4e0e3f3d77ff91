package com.quavatro.cyvozo.network.http.response;

/**
 * The backend answer parsed into the model class {@code E}; see {@link HttpResponse}.
 */
public class HttpResponse2<E> extends HttpResponse<E> {

    public HttpResponse2() {
    }

    public HttpResponse2(Class<E> modelClass) {
        super(modelClass);
    }
}
