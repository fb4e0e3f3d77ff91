/*
 * Marks an upload request as an image; it carries only the local path that UploadRequest stores.
 */
package com.quavatro.cyvozo.business.imchat.upload;

/**
 * 上传图片
 */

public class ImageUploadRequest extends UploadRequest {
    /**
     * @param path 图片本地存储的路径
     */
    public ImageUploadRequest(String path) {
        super(path);
    }

}
