package com.quavatro.cyvozo.network.http.request;

import okhttp3.Request;

/**
 * Puts the file as the raw body.
 */
public class PutRequest extends BaseRequest {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder withBody(Request.Builder builder) {
        return builder.put(fileBody());
    }
}
