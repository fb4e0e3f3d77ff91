/*
 * Singleton that uploads one short video file to the address already stored on its entity.
 * uploadFile copies the entity's filePath into its UploadAddressEntity. uploadToAddress then
 * builds a ReqUploadParam from that address's URL, method, headers and local file and hands it to
 * Uploader.upload. The holder class creates the single instance on the first getInstance call.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload;

import com.quavatro.cyvozo.mechanism.recorder.upload.entity.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressEntity;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.UploadClient;
import com.quavatro.cyvozo.network.upload.Uploader;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.File;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Func1;

public final class ShortVideoUploader {
    private ShortVideoUploader() {
    }

    private static class InstanceHolder {
        private final static ShortVideoUploader INSTANCE = new ShortVideoUploader();
    }

    public static ShortVideoUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * shortVideoUploadFileEntity.uploadAddressEntity must already be set; the map and the upload
     * run only when the returned Observable is subscribed.
     */
    public Observable<UploadResult> uploadFile(final UploadClient uploadClient, ShortVideoUploadFileEntity shortVideoUploadFileEntity) {
        return Observable.just(shortVideoUploadFileEntity).map(new Func1<ShortVideoUploadFileEntity, UploadAddressEntity>() {
            @Override
            public UploadAddressEntity call(ShortVideoUploadFileEntity exportEntity) {
                // This mutates the shared address entity and is needed because uploadToAddress
                // opens the file from fileLocalPath, not from the file entity.
                exportEntity.uploadAddressEntity.fileLocalPath = exportEntity.filePath;
                return exportEntity.uploadAddressEntity;
            }
        }).flatMap(new Func1<UploadAddressEntity, Observable<? extends UploadResult>>() {

            @Override
            public Observable<? extends UploadResult> call(UploadAddressEntity uploadAddressEntity) {
                return uploadToAddress(uploadAddressEntity, uploadClient);
            }
        });
    }


    static Observable<UploadResult> uploadToAddress(UploadAddressEntity uploadAddressEntity, final UploadClient uploadClient) {
        return Observable.just(uploadAddressEntity).concatMap(new Func1<UploadAddressEntity, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(UploadAddressEntity addressEntity) {
                ReqUploadParam param = new ReqUploadParam(addressEntity.url, new File(addressEntity.fileLocalPath));
                param.method = addressEntity.method;
                // Headers are copied into a new LinkedHashMap so the request gets its own map;
                // addressEntity.headers must be non-null, and formModel is not passed to the
                // request.
                param.headerMap = new LinkedHashMap<>(addressEntity.headers.map);
                return Uploader.upload(uploadClient, param);
            }
        });
    }

}
