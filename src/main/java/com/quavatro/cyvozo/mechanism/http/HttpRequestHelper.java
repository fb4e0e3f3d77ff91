/*
 * Static entry points that forward requests to the HttpClient singleton, fetched on each call with
 * the application context from ResourceUtils. The caller's response object is passed through, and
 * the result comes back as an rx Observable. The callback and the request type byte are handed on
 * unchanged.
 */
package com.quavatro.cyvozo.mechanism.http;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.IParamEntity;

import rx.Observable;

public class HttpRequestHelper {

    public static <T extends HttpResponse> Observable<T> request(@NonNull IParamEntity paramEntity,
            @NonNull T httpResponse, HttpCallback<T> callback, byte requestType) {
        return HttpClient.getInstance(ResourceUtils.getContext()).request(paramEntity, httpResponse, callback, requestType);
    }

    /**
     * Overload for HttpResponse2 payloads, so the Observable carries the typed body E.
     */
    public static <E> Observable<HttpResponse2<E>> request(@NonNull IParamEntity paramEntity,
            @NonNull HttpResponse2<E> httpResponse, HttpCallback<HttpResponse2<E>> callback,
            byte requestType) {
        return HttpClient.getInstance(ResourceUtils.getContext())
                .request(paramEntity, httpResponse, callback, requestType);
    }

    public static <T extends HttpResponse> Observable<T> requestWithType(
            @NonNull IParamEntity paramEntity, @NonNull T httpResponse, HttpCallback<T> callback,
            byte type) {
        return HttpClient.getInstance(ResourceUtils.getContext()).requestWithType(paramEntity, httpResponse, callback, type);

    }

    /**
     * Builds a fresh InkeURLBuilder, sets its request type to 1 instead of the constructor's 0,
     * and hands it to the entity's builder method before calling requestWithType; the type
     * argument goes only to the client, not to the builder.
     */
    public static <E> Observable<HttpResponse2<E>> requestWithBuilder(IParamEntity paramEntity,
            HttpResponse2<E> response, HttpCallback<HttpResponse2<E>> callback, byte type) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType((byte) 1);
        paramEntity.builder(inkeURLBuilder);
        return HttpClient.getInstance(ResourceUtils.getContext()).requestWithType(paramEntity, response, callback, type);
    }
}
