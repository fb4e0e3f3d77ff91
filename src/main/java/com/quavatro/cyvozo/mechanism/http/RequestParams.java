package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.network.builder.UrlJoiner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL and the query parameters added to it.
 */
public class RequestParams {

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    public RequestParams addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    /** The URL with the added parameters appended to its query. */
    public String buildUrl() {
        return UrlJoiner.getInstance().join(url, params);
    }
}
