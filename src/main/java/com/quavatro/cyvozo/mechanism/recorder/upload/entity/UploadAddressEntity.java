/*
 * One upload target from parseUploadAddressResult; headers and formModel stay null when the
 * response omitted them, and fileLocalPath is set just before upload.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import java.io.Serializable;

public class UploadAddressEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String method = "";
    public String url = "";
    public String effect_url = "";
    public String fileLocalPath;
    public String md5;
    public UploadAddressHeaderEntity headers;
    public UploadAddressFormEntity formModel;
}
