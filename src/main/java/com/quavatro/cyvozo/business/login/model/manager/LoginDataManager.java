/*
 * Turns LoginCredentials into a login request and passes it to HttpRequestHelper, which returns an
 * rx Observable of a LoginResponseWrapper holding a LoginResultModel. The shared instance holds no
 * state. login delegates to the static loginWithCallback with a null callback, so callers of the
 * public method get results only through the Observable. The nested parameter class carries the
 * request fields, and its ApiInfo annotation supplies the URL key and the builder used for the
 * request.
 */
package com.quavatro.cyvozo.business.login.model.manager;

import com.quavatro.cyvozo.business.login.model.LoginCredentials;
import com.quavatro.cyvozo.business.login.model.LoginResponseWrapper;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LoginDataManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final LoginDataManager instance = new LoginDataManager();

    public static LoginDataManager getInstance() {
        return instance;
    }

    private LoginDataManager() { }

    public Observable<LoginResponseWrapper<LoginResultModel>> login(LoginCredentials credentials) {
        return loginWithCallback(credentials, null);
    }

    /**
     * Package-visible so code in the same package can also pass an HttpCallback. Each call copies
     * the credential values into a fresh request object.
     */
    static Observable<LoginResponseWrapper<LoginResultModel>> loginWithCallback(
            LoginCredentials credentials,
            HttpCallback<LoginResponseWrapper<LoginResultModel>> callback) {

        ReqWXLoginParam req = new ReqWXLoginParam();

        req.platform = credentials.getPlatform();
        req.code = credentials.getCode();
        req.secret = credentials.getSecret();
        req.visitor_id = credentials.getVisitorId();
        // The device name comes from the global AppConfig, not from the credentials.
        req.dev_name = AppConfig.deviceName;

        // The wrapper is given LoginResultModel.class as the type of the wrapped result, and the
        // byte argument is 0 for every login request.
        return HttpRequestHelper.requestWithType(req, new LoginResponseWrapper(LoginResultModel.class), callback, (byte) 0);
    }

    /**
     * Public fields hold the values that loginWithCallback sets, and the annotation names the URL
     * key and the URL builder class for this request.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "USER_ACCOUNT_CODE", builder = InkeDefaultURLBuilder.class)
    private static class ReqWXLoginParam extends ParamEntity {
        public String platform;
        public String code;

        public String secret;
        public int visitor_id;

        public String dev_name;
    }
}
