/*
 * State for one file to upload: its local path, type and length, digest text set by
 * fillFileContent, and the server address that ShortVideoUploader uploads to. uploadAddressEntity
 * must be set before uploadFile is called.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload.entity;

import java.io.Serializable;

public class ShortVideoUploadFileEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String filePath;
    public String type;
    public String base64;
    public String realMd5;
    public long length;

    public int uploadState = 0;
    public int retryCount = 0;

    public String task;
    public UploadAddressEntity uploadAddressEntity;

    @Override
    public String toString() {
        return "ShortVideoUploadFileEntity{" +
                "cacheFilePath='" + filePath + '\'' +
                ", type='" + type + '\'' +
                ", base64='" + base64 + "" +
                realMd5 + '\'' +
                ", length=" + length +
                ", uploadAddressEntity=" + uploadAddressEntity +
                '}';
    }
}
