/*
 * Builds the two ServiceInfo fetch requests as observables: a primary one whose URL comes from the
 * LIVE_SERVICEINFO key and that carries the cached md5, and a backup one sent to an explicit URL.
 * Both parse the body through ServiceInfoResponse with ServiceInfoJson, so a body that fails to
 * parse makes parse return false.
 */
package com.quavatro.cyvozo.serviceinfo;

import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;

import org.json.JSONObject;

import rx.Observable;

/**
 * {@link WebService} 内定义了ServiceInfo相关的web请求以及对应的
 * 返回契约。
 */
class WebService {

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class, urlKey = "LIVE_SERVICEINFO")
    private static class ReqServiceInfoParam extends ParamEntity {
        public String md5 = "";
        /**
         * ast defaults to "1" and is never reassigned here.
         */
        public String ast = "1";
    }

    @NetworkBuilderAnnotations.ApiInfo(builder = InkeDefaultURLBuilder.class)
    private static class ReqServiceInfoFromBkParam extends ParamEntity {
        public String md5 = "";
    }


    private static class ServiceInfoResponse extends HttpResponse2<ServiceInfoModel> {

        ServiceInfoResponse() {
            super(ServiceInfoModel.class);
        }

        @Override
        public boolean parse(String s, JSONObject jsonObject) {
            // Parses the raw body string and ignores jsonObject; the result is false exactly when
            // ServiceInfoJson returns null.
            result = ServiceInfoJson.fromJson(s);
            return result != null;
        }
    }

    /**
     * 构造一个从ServiceInfoServer中请求最新ServiceInfo信息请求任务.
     * 其实本质跳的是{@link ReqServiceInfoParam}的接口
     *
     * @param md5 本地缓存的ServiceInfo的信息的md5
     */
    static Observable<HttpResponse2<ServiceInfoModel>> fetchServiceInfo(String md5) {
        ReqServiceInfoParam param = new ReqServiceInfoParam();
        param.md5 = md5;

        return HttpRequestHelper.request(param, new ServiceInfoResponse(), null, (byte) 0);
    }

    /**
     * 构造一个从备选的ServerConfig中地址请求最新ServiceInfo信息的请求任务。
     * 其实质调用的是{@link ReqServiceInfoFromBkParam}的接口,
     *
     * @param requestUrl 接口地址
     */
    static Observable<HttpResponse2<ServiceInfoModel>> fetchBackupServiceInfo(String requestUrl) {
        ReqServiceInfoFromBkParam param = new ReqServiceInfoFromBkParam();
        // The backup request always sends an empty md5 and sets the URL directly instead of using
        // a URL key.
        param.md5 = "";
        param.requestUrl = requestUrl;

        return HttpRequestHelper.request(param, new ServiceInfoResponse(), null, (byte) 0);
    }
}
