/*
 * Per-file item of the upload-token request, filled by JsonUtils.parseList in requestUploadToken.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import java.io.Serializable;

public class ReqUploadTokenParamEntity implements Serializable {

    public String type;
    public long length;
    public String md5;
    public String task;

}
