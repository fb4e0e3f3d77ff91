/*
 * Uploads chat images and voice files as cold RxJava Observables, from one lazily created
 * instance. The image pipeline first compresses the source into a new png file and points the
 * request at that copy. It then builds a POST ReqUploadParam for the IMAGE_UPLOAD service URL and
 * runs the HTTP call synchronously on the computation scheduler. The voice pipeline skips
 * compression and posts to the VOICE_UPLOAD URL. Both pipelines emit either an UploadResult or
 * null, and extractUrl later reads the "url" field from a result's body. UploadFunc offers another
 * image path that goes through ImageUploadHelper with an UploadClient.
 */
package com.quavatro.cyvozo.business.imchat.upload;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.network.ConfigUrl;
import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.http.request.BaseRequest;
import com.quavatro.cyvozo.network.http.request.PostRequest;
import com.quavatro.cyvozo.network.http.request.PutRequest;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.UploadTask;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊天图片和语音上传
 */
public final class ChatUploader {

    private static final String TAG = ChatUploader.class.getSimpleName();


    private ChatUploader() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static ChatUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 上传图片
     *
     * @param imageUploadRequest 待上传的图片
     */
    public Observable<UploadResult> uploadImage(ImageUploadRequest imageUploadRequest) {
        return buildImageUpload(imageUploadRequest);
    }


    private Observable<UploadResult> buildImageUpload(ImageUploadRequest imageUploadRequest) {

        // Nothing runs until someone subscribes. After observeOn, the compression, the request
        // building and the blocking network call all run on a computation thread.
        return Observable.just(imageUploadRequest)
                .observeOn(Schedulers.computation())
                .map(new Func1<ImageUploadRequest, ImageUploadRequest>() { // 压缩
                    @Override
                    public ImageUploadRequest call(ImageUploadRequest imageUploadRequest) {

                        // Names the compressed copy from the current time in milliseconds followed
                        // by "_chat.png", inside the app image directory.
                        String fillPath = AppPaths.getImageDir() + System.currentTimeMillis() + "_chat" + ".png";

                        ImageUtils.compressImageFile(imageUploadRequest.path, fillPath);

                        // This changes the caller's request object itself, so after the upload its
                        // path points to the compressed copy, not the original.
                        imageUploadRequest.path = fillPath;

                        return imageUploadRequest;
                    }
                })
                .map(new Func1<ImageUploadRequest, ReqUploadParam>() { //转换
                    @Override
                    public ReqUploadParam call(ImageUploadRequest imageUploadRequest) {
                        String fillPath = imageUploadRequest.path;
                        // The upload URL is looked up again on every upload, not cached.
                        String requestUrl = ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD");

                        ReqUploadParam param = new ReqUploadParam(requestUrl, new File(fillPath));
                        param.method = "POST";

                        return param;
                    }
                })
                .map(new Func1<ReqUploadParam, UploadResult>() { //上传
                    @Override
                    public UploadResult call(ReqUploadParam param) {

                        BaseRequest request;
                        // Only a method of exactly "PUT" builds a PutRequest; any other value
                        // builds a PostRequest.
                        if (param.method.equals("PUT")) {
                            request = new PutRequest(param.requestUrl);
                        } else {
                            request = new PostRequest(param.requestUrl);
                        }
                        // A null headerMap becomes an empty header set rather than an error.
                        request.setHeaders(toHeaders(param.headerMap));
                        request.setFile(param.file);

                        UploadTask task = new UploadTask();
                        task.setTag(param.taskTag);
                        // FINISHED is set only on success, and FAILED on every failure path below.
                        task.setStatus(UploadTask.STATUS_NEW);
                        task.setRequest(request);
                        task.setProgress(0L);
                        task.setStatus(UploadTask.STATUS_UPLOADING);

                        Response response;
                        try {
                            // The call is synchronous and blocks the computation thread until the
                            // response arrives or an exception is thrown.
                            response = task.buildCall().execute();
                        } catch (java.lang.Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            task.setProgress(0L);
                            task.setStatus(UploadTask.STATUS_FAILED);
                            // On a transport error, null is emitted as the result, so subscribers
                            // must treat null as a failed upload.
                            return null;
                        }

                        // If parseResponse throws, control falls through to the failure path
                        // below, and null is returned.
                        if (response.isSuccessful()) {
                            try {
                                UploadResult result = parseResponse(param, response);
                                task.setProgress(0L);
                                task.setStatus(UploadTask.STATUS_FINISHED);
                                return result;
                            } catch (java.lang.Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }

                        // Closes the body of a non-2xx response or a failed parse. On success,
                        // parseResponse has already read it with string(), which closes it.
                        response.body().close();
                        task.setProgress(0L);
                        task.setStatus(UploadTask.STATUS_FAILED);
                        return null;
                    }
                });

    }

    /**
     * Copies each key and value into HttpHeaders. If the map is null, the headers are returned
     * empty.
     */
    private HttpHeaders toHeaders(Map<String, String> headerMap) {
        HttpHeaders headers = new HttpHeaders();
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                headers.put(key, headerMap.get(key));
            }
        }
        return headers;
    }

    /**
     * An empty success body is marked success with code 0. A non-empty body is only stored, and
     * reading it is left to extractUrl.
     */
    private UploadResult parseResponse(ReqUploadParam param, Response response) throws java.lang.Exception {
        UploadResult result = new UploadResult();
        result.setParam(param);
        if (response.isSuccessful()) {
            // Reads the entire body into memory and closes it.
            String body = response.body().string();
            if (TextUtils.isEmpty(body)) {
                result.setSuccess(true);
                result.setCode(0);
            } else {
                result.setBody(body);
            }
        } else {
            result.setSuccess(false);
            result.setMessage(response.message());
        }
        return result;
    }


    /**
     * Returns "" when the result is null, its body is empty, the body is not JSON, or it has no
     * "url" key. For example, a body of {"url":"a.png"} gives "a.png".
     */
    public String extractUrl(UploadResult uploadResult) {
        String url = "";

        JSONObject data = null;
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.getBody())) {

            try {
                // If parsing fails, data stays null, so the method returns "".
                data = new JSONObject(uploadResult.getBody());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (data != null && data.has("url")) {
            url = data.optString("url");
        }

        return url;
    }

    /**
     * 上传语音
     *
     * @param uploadRequest 待上传的语音
     */
    public Observable<UploadResult> uploadVoice(UploadRequest uploadRequest) {
        return buildVoiceUpload(uploadRequest);
    }

    private Observable<UploadResult> buildVoiceUpload(UploadRequest uploadRequest) {

        // Same shape as the image pipeline, minus the compression step: the file at the given path
        // is uploaded as it is.
        return Observable.just(uploadRequest)
                .observeOn(Schedulers.computation())
                .map(new Func1<UploadRequest, ReqUploadParam>() { //转换
                    @Override
                    public ReqUploadParam call(UploadRequest uploadRequest) {

                        final String fillPath = uploadRequest.path;
                        // Unlike images, the voice URL comes from a ConfigUrl constant rather than
                        // from ServiceInfoManager.
                        String requestUrl = ConfigUrl.VOICE_UPLOAD.getUrl();

                        ReqUploadParam param = new ReqUploadParam(requestUrl, new File(fillPath));
                        param.method = "POST";

                        return param;
                    }
                })
                .map(new Func1<ReqUploadParam, UploadResult>() { //上传
                    @Override
                    public UploadResult call(ReqUploadParam param) {

                        BaseRequest request;
                        if (param.method.equals("PUT")) {
                            request = new PutRequest(param.requestUrl);
                        } else {
                            request = new PostRequest(param.requestUrl);
                        }
                        request.setHeaders(toHeaders(param.headerMap));

                        request.setFile(param.file);

                        UploadTask task = new UploadTask();
                        task.setTag(param.taskTag);
                        task.setStatus(UploadTask.STATUS_NEW);
                        task.setRequest(request);
                        task.setProgress(0L);
                        task.setStatus(UploadTask.STATUS_UPLOADING);

                        Response response;
                        try {
                            // Same blocking sequence as the image upload: the result is an
                            // UploadResult on success, and null on a transport error, a non-2xx
                            // status or a parse error.
                            response = task.buildCall().execute();
                        } catch (java.lang.Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            task.setProgress(0L);
                            task.setStatus(UploadTask.STATUS_FAILED);
                            return null;
                        }

                        if (response.isSuccessful()) {
                            try {
                                UploadResult result = parseResponse(param, response);
                                task.setProgress(0L);
                                task.setStatus(UploadTask.STATUS_FINISHED);
                                return result;
                            } catch (java.lang.Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }

                        response.body().close();
                        task.setProgress(0L);
                        task.setStatus(UploadTask.STATUS_FAILED);
                        return null;
                    }
                });

    }

    /**
     * Holds the single instance that getInstance returns.
     */
    private static class SingletonHolder {
        private static final ChatUploader INSTANCE = new ChatUploader();
    }

    /**
     * A raw Func1: call casts its argument to ImageUploadRequest, so any other type throws
     * ClassCastException. uploadClient has to be set before call, because it is passed straight to
     * ImageUploadHelper.
     */
    static class UploadFunc implements Func1 {
        UploadClient uploadClient;

        @Override
        public Object call(Object object) {
            return this.upload((ImageUploadRequest)object);
        }

        public Observable<? extends UploadResult> upload(ImageUploadRequest request) {
            return ImageUploadHelper.createUploadObservable(request, this.uploadClient);
        }
    }
}
