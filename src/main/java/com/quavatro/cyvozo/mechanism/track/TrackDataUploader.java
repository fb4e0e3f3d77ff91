/*
 * Uploads a batch of track records. The records are serialized to JSON, compressed, and posted as
 * a raw byte body to the endpoint keyed CLIENT_LOG_UPLOAD, whose URL TrackUrlBuilder builds.
 * Whether the caller's onSuccess or onFailure runs depends on the parsed server response.
 */
package com.quavatro.cyvozo.mechanism.track;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.helper.DataCompressor;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamByteEntity;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackSerializer;
import com.quavatro.inke.base.track.TrackUploader;

import java.util.List;

/**
 * 埋点数据上传器
 */
class TrackDataUploader implements TrackUploader {
    @Override
    public void upload(@NonNull @Size(min = 1) List<TrackData> cacheList, @NonNull final Runnable onSuccess, @NonNull final Runnable onFailure) {
        String json = TrackSerializer.toJson(cacheList);
        byte[] data = DataCompressor.compress(json.getBytes());
        // When compression yields null or no bytes, the method returns without calling either
        // callback.
        if (data == null || data.length == 0) {
            return;
        }
        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = data;
        // The second subscriber argument receives request errors, so those go to the
        // CrashReportAction1 handler rather than to onFailure.
        HttpRequestHelper.requestWithBuilder(params, new HttpResponse2(BaseModel.class), null, (byte) 0).subscribe(//
                o -> {
                    HttpResponse2<BaseModel> response = (HttpResponse2<BaseModel>) o;
                    // Only a response reporting success runs onSuccess; any other parsed response
                    // runs onFailure.
                    if (response.isSuccess()) {
                        onSuccess.run();
                    } else {
                        onFailure.run();
                    }
                }, new CrashReportAction1("Json协议埋点系统数据上传"));
    }

    /**
     * Json协议埋点系统数据上传
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "CLIENT_LOG_UPLOAD", builder = TrackUrlBuilder.class)
    private static class TrackDataUploadParams extends ParamByteEntity {
    }
}
