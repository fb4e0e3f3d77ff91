/*
 * Fetches the server's switch info. requestSwitchInfo hands an empty parameter entity to
 * HttpRequestHelper together with a response holder typed to SwitchResultModel. The entity's
 * annotation supplies the URL key, the builder and the common params. The caller receives an
 * Observable of the parsed response.
 */
package com.quavatro.cyvozo.mechanism.switchinfo;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Reads the server's switch info (same-city names, phone-bind prompt, school and nick hints).
 */
public class SwitchInfoNetManager {

    public static Observable<HttpResponse2<SwitchResultModel>> requestSwitchInfo() {
        return HttpRequestHelper.requestWithBuilder(new ReqSwitchInfoParam(), new HttpResponse2<>(SwitchResultModel.class), null, (byte) 0);
    }

    /**
     * It has no fields of its own: the request carries only the common params. Its address is
     * looked up under SWITCH_INFO by InkeURLBuilder.
     */
    @NetworkBuilderAnnotations.ApiInfo(withCommonParams = true, builder = InkeURLBuilder.class, urlKey = "SWITCH_INFO")
    private static class ReqSwitchInfoParam extends ParamEntity {
    }
}
