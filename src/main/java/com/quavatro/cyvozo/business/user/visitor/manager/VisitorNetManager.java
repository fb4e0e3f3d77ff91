/*
 * Builds the visitor-login request. A secret derived from the device smid and the client version
 * goes into a parameter object whose ApiInfo annotation guides HttpRequestHelper. The reply is
 * parsed into VisitorEntity and returned as an Observable to the caller.
 */
package com.quavatro.cyvozo.business.user.visitor.manager;

import com.quavatro.cyvozo.business.user.visitor.entity.VisitorEntity;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.smid.SmidManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class VisitorNetManager {

    /**
     * 请求游客账号信息
     */
    public static Observable<HttpResponse<VisitorEntity>> requestVisitorInfo() {
        ReqVisitorInfoParam visitorInfoParam = new ReqVisitorInfoParam();
        // The key joins three parts with '#': smid "abc" and version "1.0" give
        // "visitor_login#abc#1.0". A null part makes concat throw NullPointerException.
        String tempKey = "visitor_login#".concat(SmidManager.getInstance().resolveSmid()).concat("#").concat(ChannelManager.getClientVersion());
        // The key itself is not sent; only the value TextFileReader derives from it goes into the
        // request.
        String tempSecret = TextFileReader.readFromString(tempKey);
        visitorInfoParam.secret = tempSecret;
        return HttpRequestHelper.requestWithBuilder(visitorInfoParam, new HttpResponse2(VisitorEntity.class), null, (byte)1);
    }


    /**
     * The annotation names the URL key and the builder class for this request, with common
     * parameters included; secret is its only own field.
     */
    @NetworkBuilderAnnotations.ApiInfo(withCommonParams = true, builder = InkeURLBuilder.class, urlKey = "USER_ACCOUT_VISITOR_LOGIN")
    private static class ReqVisitorInfoParam extends ParamEntity {

        public String secret;
    }

    /**
     * Parameter class for the APPCONFIG_GET_RAW key, carrying a single key field.
     */
    @NetworkBuilderAnnotations.ApiInfo(withCommonParams = true, builder = InkeURLBuilder.class, urlKey = "APPCONFIG_GET_RAW")
    private static class ReqVisitorRangeParam extends ParamEntity {

        public String key;
    }
}
