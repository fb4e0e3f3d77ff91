package com.quavatro.cyvozo.business.imchat.upload;

import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;

import rx.Observable;
import rx.functions.Func1;

/**
 * Raw Func1 that turns each ImageUploadRequest into an upload through uploadClient. The cast
 * throws for any other input type.
 */
class ChatUploader$1 implements Func1 {
    /**
     * Passed to the helper as is, so it must be set before call runs.
     */
    UploadClient uploadClient;

    @Override
    public Object call(Object object) {
        return this.upload((ImageUploadRequest)object);
    }

    public Observable<? extends UploadResult> upload(ImageUploadRequest request) {
        return ImageUploadHelper.createUploadObservable(request, this.uploadClient);
    }
}
