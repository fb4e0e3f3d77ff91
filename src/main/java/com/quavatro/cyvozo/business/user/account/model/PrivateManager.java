/*
 * Requests the distance between the current user and another user. The target uid and the caller's
 * longitude and latitude strings are copied into a TargetDistanceParam. Its annotation supplies
 * the URL key and builder used for the request.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class PrivateManager {

    private static final String TAG = PrivateManager.class.getSimpleName();

    //获取与指定用户的距离
    public static Observable<HttpResponse2<TargetDistanceModel>> getTargetDistance(String tgt_uid, String m_long, String m_lati, HttpCallback<HttpResponse2<TargetDistanceModel>> callback) {
        TargetDistanceParam param = new TargetDistanceParam();
        param.tgt_uid = tgt_uid;
        param.m_long = m_long;
        param.m_lati = m_lati;
        // The response wrapper is typed to TargetDistanceModel. The callback and the byte 0 are
        // passed through unchanged.
        return HttpRequestHelper.request(param, new HttpResponse2<TargetDistanceModel>(TargetDistanceModel.class), callback, (byte) 0);
    }

    /**
     * 获取用户距离的参数
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "GET_TARGET_DISTANCE", builder = InkeDefaultURLBuilder.class)
    private static class TargetDistanceParam extends ParamEntity {
        private String tgt_uid;
        private String m_long;
        private String m_lati;
    }
}
