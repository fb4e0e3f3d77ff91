package com.quavatro.cyvozo.mechanism.http.upload;

/**
 * Told how far an upload is, in percent.
 */
public interface UploadProgressListener {
    void onProgress(int progress);
}
