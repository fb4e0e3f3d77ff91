package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.response.UploadResult;

/**
 * Told about one upload: the task once the server took the file, the result, or the failure.
 */
public interface UploadClient {

    void onSuccess(UploadTask task);

    void onFinish(UploadResult result);

    void onError(UploadTask task, String errMsg, Exception e);
}
