/*
 * Builds and sends the two phone-login requests. The first asks for a verification code for a
 * phone number and region; the second logs in with a request id and the received code. Each method
 * copies its arguments into a private parameter class bound to its own URL key. It then passes
 * that class and the callback to HttpRequestHelper.requestWithBuilder and returns the Observable.
 * Results are parsed as PhoneVoiceCodeModel or LoginResultModel.
 */
package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.business.user.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 手机登录
 */

public class PhoneLoginCtrl {

    /**
     * 请求手机验证码
     *
     * @param phone  手机号
     * @param region 国家
     * @param secret 登录安全码
     * @return
     */
    public static Observable<HttpResponse2<PhoneVoiceCodeModel>> requestPhoneCode(HttpCallback<HttpResponse2<PhoneVoiceCodeModel>> callback, String phone,
                                                                                  String region, String secret, String from) {

        UserPhoneCodeRequest params = new UserPhoneCodeRequest();
        params.phone = phone;
        params.region = region;
        params.secret = secret;
        // The caller's from argument is sent as the source field.
        params.source = from;
        return HttpRequestHelper.requestWithBuilder(params, new HttpResponse2(PhoneVoiceCodeModel.class), callback, (byte) 0);

    }

    /**
     * 手机登录
     *
     * @param request_id
     * @param phone
     * @param code        验证码
     * @param visitor_uid 游客uid
     * @return
     */
    public static Observable<HttpResponse2<LoginResultModel>> phoneLogin(HttpCallback<HttpResponse2<LoginResultModel>> callback, String request_id, String phone, String code, String secret, int visitor_uid) {

        UserPhoneLoginRequest params = new UserPhoneLoginRequest();
        params.phone = phone;
        params.code = code;
        params.secret = secret;
        params.request_id = request_id;
        // The device name comes from AppConfig, not from the caller.
        params.dev_name = AppConfig.deviceName;
        params.visitor_uid = visitor_uid;
        return HttpRequestHelper.requestWithBuilder(params, new HttpResponse2(LoginResultModel.class), callback, (byte) 0);

    }


    /**
     * Bound to the USER_PHONE_CODE key; the login parameters below use USER_PHONE_LOGIN, so each
     * request type reaches its own endpoint through the same builder.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_PHONE_CODE", builder = InkeDefaultURLBuilder.class)
    private static class UserPhoneCodeRequest extends ParamEntity {
        public String phone;
        public String region;
        public String secret;
        public String source;
    }

    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_PHONE_LOGIN", builder = InkeDefaultURLBuilder.class)
    private static class UserPhoneLoginRequest extends ParamEntity {
        public String request_id;
        public String phone;
        public String code;
        public String secret;
        public String dev_name;
        public int visitor_uid;
    }
}
