/*
 * Sends the hall's request for media SDK settings, passing a CPU description and parsing the reply
 * into ServerAdaptParams.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.ServerAdaptParams;

import rx.Observable;

/**
 * 大厅网络请求
 */
public class HomeHallNetManager {

    /**
     * 获取SDK的多媒体相关的信息
     */
    public static Observable<HttpResponse2<ServerAdaptParams>> requestSdkInfo(String cpu_info,
                                                                              HttpCallback<HttpResponse2<ServerAdaptParams>> callback) {
        // Returns the Observable without subscribing, so the caller decides when it runs, as the
        // other request sites here do with subscribe().
        ReqGetSdkMInfoParam param = new ReqGetSdkMInfoParam();
        param.cpu_info = cpu_info;
        return HttpRequestHelper.request(param,
                new HttpResponse2(ServerAdaptParams.class), callback, (byte) 0);
    }

    /**
     * urlKey picks the endpoint through InkeDefaultURLBuilder, and the cpu_info field carries the
     * value passed in.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "GET_SDK_MULTIMEDIA_INFO", builder = InkeDefaultURLBuilder.class)
    private static class ReqGetSdkMInfoParam extends ParamEntity {
        String cpu_info;
    }
}
