/*
 * Carries the local file path for a chat upload, plus a label and a flag that default to empty and
 * false.
 */
package com.quavatro.cyvozo.business.imchat.upload;

/**
 * 上传
 */

public class UploadRequest {

    /**
     * 本地真实路径
     */
    public String path = "";

    public String label = "";

    public boolean flag = false;


    public UploadRequest(String path) {
        this.path = path;
    }
}
