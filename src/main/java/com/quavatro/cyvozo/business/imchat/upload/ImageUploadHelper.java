/*
 * Turns one ImageUploadRequest into an upload Observable. It builds a POST ReqUploadParam for the
 * IMAGE_UPLOAD service URL from the request's path and hands it to Uploader.upload with the given
 * UploadClient. No compression happens here. Because concatMap is applied to a single item, the
 * result emits exactly what Uploader.upload emits.
 */
package com.quavatro.cyvozo.business.imchat.upload;

import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.Uploader;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class ImageUploadHelper {

    private static final String TAG = ImageUploadHelper.class.getSimpleName();

    static Observable<UploadResult> createUploadObservable(
            ImageUploadRequest request, final UploadClient uploadClient) {

        return Observable.just(request).concatMap(new Func1<ImageUploadRequest, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(ImageUploadRequest imageUploadRequest) {

                final String fillPath = imageUploadRequest.path;
                // The URL is resolved when the concatMap runs, that is at subscription, not when
                // the Observable is created.
                String requestUrl = ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD");

                ReqUploadParam param = new ReqUploadParam(requestUrl, new File(fillPath));
                param.method = "POST";

                return Uploader.upload(uploadClient, param);
            }
        });

    }
}
