/*
 * Builds the okhttp Request for a one-file upload. setHeaders and setFile fill the state, then
 * build copies each header and lets the subclass add the method and the body. setFile must come
 * before build, because fileBody reads the file.
 */
package com.quavatro.cyvozo.network.http.request;

import com.quavatro.cyvozo.network.http.HttpHeaders;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request that sends one file to a URL.
 */
public abstract class BaseRequest {

    protected static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    protected final String url;
    protected HttpHeaders headers = new HttpHeaders();
    protected File file;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public void setHeaders(HttpHeaders headers) {
        // Null becomes an empty map, so build can loop over the headers without a check.
        this.headers = headers == null ? new HttpHeaders() : headers;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    /** The okhttp request with the headers and the body this kind of request sends. */
    public Request build() {
        final Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header() replaces any earlier value with the same name rather than adding a second
            // one.
            builder.header(e.getKey(), e.getValue());
        }
        return withBody(builder).build();
    }

    protected abstract Request.Builder withBody(Request.Builder builder);

    protected RequestBody fileBody() {
        return RequestBody.create(FILE_TYPE, file);
    }
}
