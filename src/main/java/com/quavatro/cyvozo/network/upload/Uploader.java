/*
 * Runs one upload per subscription. It builds a PUT or POST request from the ReqUploadParam, wraps
 * it in an UploadTask and executes it synchronously. On success it fills an UploadResult and calls
 * the client's onSuccess, then onFinish. Any failure calls onError and is rethrown.
 */
package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.http.request.BaseRequest;
import com.quavatro.cyvozo.network.http.request.PostRequest;
import com.quavatro.cyvozo.network.http.request.PutRequest;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.IOException;

import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Uploads files. Each call returns a cold Observable that uploads on the io scheduler, tells the
 * client, and emits the result; a failed upload ends it with an error.
 */
public final class Uploader {

    private Uploader() {
    }

    public static Observable<UploadResult> upload(final UploadClient client, final ReqUploadParam param) {
        // fromCallable waits until subscription to run execute, so each subscriber starts a new
        // upload. An exception thrown there reaches the subscriber's onError.
        return Observable.fromCallable(() -> execute(client, param)).subscribeOn(Schedulers.io());
    }

    static UploadResult execute(UploadClient client, ReqUploadParam param) throws IOException {
        // Only the exact string "PUT" gives a raw-body PUT; null, "put" or anything else gives a
        // multipart POST.
        final BaseRequest request = "PUT".equals(param.method) ? new PutRequest(param.requestUrl) : new PostRequest(param.requestUrl);
        final HttpHeaders headers = new HttpHeaders();
        if (param.headerMap != null) {
            // The headers are copied into a new map, so later changes to param.headerMap do not
            // reach this request.
            headers.putAll(param.headerMap);
        }
        request.setHeaders(headers);
        request.setFile(param.file);
        final UploadTask task = new UploadTask();
        task.setTag(param.taskTag);
        task.setRequest(request);
        task.setStatus(UploadTask.STATUS_UPLOADING);
        // try-with-resources closes the response, so the body has to be read inside this block.
        try (Response response = task.buildCall().execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status is turned into an IOException, so it takes the same failure
                // path as a network error.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final UploadResult result = new UploadResult();
            result.setParam(param);
            result.setSuccess(true);
            result.setCode(response.code());
            result.setBody(response.body() == null ? "" : response.body().string());
            task.setProgress(1f);
            task.setStatus(UploadTask.STATUS_FINISHED);
            // The client may be null. Its callbacks run on the io thread.
            if (client != null) {
                client.onSuccess(task);
                client.onFinish(result);
            }
            return result;
        } catch (IOException | RuntimeException e) {
            task.setStatus(UploadTask.STATUS_FAILED);
            if (client != null) {
                client.onError(task, e.getMessage(), e);
            }
            throw e;
        }
    }
}
