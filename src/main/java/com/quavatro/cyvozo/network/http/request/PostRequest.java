package com.quavatro.cyvozo.network.http.request;

import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * Posts the file as the "file" part of a multipart form.
 */
public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder withBody(Request.Builder builder) {
        return builder.post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody()).build());
    }
}
