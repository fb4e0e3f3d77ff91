package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.mechanism.http.upload.UploadProgressListener;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.Uploader;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Posts a file and tells the callback, on the main thread, the server's answer or the failure.
 */
public class UploadClient {

    /** Told the HTTP status and body of the answer, or why the upload failed. */
    public interface UploadCallback {
        void onUploadResponse(int code, String body);

        void onUploadError(int code, String message, Throwable throwable);
    }

    public static Subscription upload(String url, File file, final UploadCallback callback,
            final UploadProgressListener listener) {
        return Uploader.upload(null, new ReqUploadParam(url, file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UploadResult result) -> {
                    if (listener != null) {
                        listener.onProgress(100);
                    }
                    callback.onUploadResponse(result.getCode(), result.getBody());
                }, e -> callback.onUploadError(-1, e.getMessage(), e));
    }
}
