/*
 * Marks an upload request as voice; it carries only the local path that UploadRequest stores.
 */
package com.quavatro.cyvozo.business.imchat.upload;

/**
 * 上传语音
 */

public class VoiceUploadRequest extends UploadRequest {
    /**
     * @param path 本地存储的路径
     */
    public VoiceUploadRequest(String path) {
        super(path);
    }

}
