package com.quavatro.cyvozo.network.upload.param;

import java.io.File;
import java.util.Map;

/**
 * One file to upload: where to, how ("POST" as a multipart form, "PUT" as the raw body) and with
 * which headers.
 */
public class ReqUploadParam {
    public String requestUrl;
    public File file;
    public String method = "POST";
    public Map<String, String> headerMap;
    public Object taskTag;

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
    }
}
