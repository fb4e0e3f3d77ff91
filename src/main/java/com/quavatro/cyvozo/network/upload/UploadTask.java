/*
 * Tracks one upload while Uploader runs it. The request gives the URL and the okhttp call. The
 * status moves from STATUS_NEW to STATUS_UPLOADING, then to STATUS_FINISHED or STATUS_FAILED, and
 * progress is set to 1 on finish.
 */
package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.request.BaseRequest;

import okhttp3.Call;

/**
 * One upload's state: its request, status and progress (0 to 1).
 */
public class UploadTask {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;

    private Object tag;
    private int status = STATUS_NEW;
    private BaseRequest request;
    private float progress;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The URL the task uploads to. */
    public String getUrl() {
        // Null until setRequest is called.
        return request == null ? null : request.getUrl();
    }

    public BaseRequest getRequest() {
        return request;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The call that sends the request, on the app's okhttp client. */
    public Call buildCall() {
        // setRequest must come first. Each call makes a new Call, since an okhttp Call can be
        // executed only once.
        return HttpClient.getOkHttpClient().newCall(request.build());
    }
}
