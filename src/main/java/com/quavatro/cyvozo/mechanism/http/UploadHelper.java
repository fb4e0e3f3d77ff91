/*
 * Looks up the IMAGE_UPLOAD address on each call and hands the file at path to UploadClient,
 * returning its Subscription so the caller can unsubscribe.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.mechanism.http.upload.UploadProgressListener;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;

import rx.Subscription;

/**
 * Uploads a local image to the IMAGE_UPLOAD service.
 */
public class UploadHelper {

    /**
     * listener may be null; it hears only 100, after success, while callback hears the outcome on
     * the main thread.
     */
    public static Subscription upload(String path, UploadClient.UploadCallback callback, UploadProgressListener listener) {
        return UploadClient.upload(ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD"), new File(path), callback, listener);
    }
}
