/*
 * Sends two HTTP requests. Each static method takes a parameter object, swaps in an empty one when
 * given null, and passes it to HttpRequestHelper with a response holder typed for a String body
 * and the caller's callback, returning the resulting Observable. Each nested parameter class names
 * its endpoint through the urlKey in its ApiInfo annotation.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class IKLogNetManager {
    public static Observable<HttpResponse2<String>> logNetworkCheck(ReqLogNetWorkParam reqLogNetWorkParam, HttpCallback<HttpResponse2<String>> httpCallback) {
        // With a null argument the request is still sent, but every field is left unset.
        if (reqLogNetWorkParam == null) {
            reqLogNetWorkParam = new ReqLogNetWorkParam();
        }
        return HttpRequestHelper.request(reqLogNetWorkParam, new HttpResponse2(String.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<String>> reqNearLocation(ReqNearLocationParam reqNearLocationParam, HttpCallback<HttpResponse2<String>> httpCallback) {
        if (reqNearLocationParam == null) {
            reqNearLocationParam = new ReqNearLocationParam();
        }
        return HttpRequestHelper.request(reqNearLocationParam, new HttpResponse2(String.class), httpCallback, (byte) 0);
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "LOG_NETWORK_CHECK")
    public static class ReqLogNetWorkParam extends ParamEntity {
        /**
         * These fields are package-private, so only code in this package can fill them in before
         * the call.
         */
        String l_lati;
        String l_long;
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "NEAR_LOCATION")
    public static class ReqNearLocationParam extends ParamEntity {
        String city;
        String l_lati;
        String l_long;
        String province;
    }
}
