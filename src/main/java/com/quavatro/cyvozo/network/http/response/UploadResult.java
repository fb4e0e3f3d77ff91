/*
 * A plain holder that Uploader fills after an upload succeeds; until they are set, success, code
 * and body stay false, 0 and null.
 */
package com.quavatro.cyvozo.network.http.response;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

/**
 * The outcome of one file upload: the request, and the answer's body or failure.
 */
public class UploadResult {
    private ReqUploadParam param;
    private boolean success;
    private int code;
    /**
     * The answer's text; Uploader stores "" when the response has no body.
     */
    private String body;
    private String message;

    public ReqUploadParam getParam() {
        return param;
    }

    public void setParam(ReqUploadParam param) {
        this.param = param;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
