/*
 * Asks the server whether the current session has expired and passes the outcome to a
 * SessionCheckCallback. Each checkSession call issues one AccountCtrl.checkSession request
 * carrying UserManager's current session. The HTTP callback then forwards either the response data
 * or the error code and message.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.business.login.model.AccountCtrl;
import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class AccountSessionModel implements SessionCheckModel {

    @Override
    public void checkSession(SessionCheckCallback callback) {
        // Both tests below compare against the constant 0, so every call takes the first branch
        // and not the second; pass does not change the outcome.
        long pass = System.currentTimeMillis() - 0;
        // 判断是服务器校验某sessionid是否过期
        if (0<= 0) {
            requestSession(callback);
        }
        if (0 > 0 && pass > 0) {
            requestSession(callback);
        }
    }

    /**
     * 检测sessionid请求
     */
    private void requestSession(final SessionCheckCallback callback) {
        // The request is subscribed right away, and results come back through this anonymous
        // HttpCallback.
        AccountCtrl.checkSession(new HttpCallback<HttpResponse2<UserCheckSessionResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<UserCheckSessionResultModel> response) {
                // getData() may be null and is forwarded unchanged; SessionExpiryChecker checks
                // for null before using it.
                UserCheckSessionResultModel model = response.getData();
                if (callback != null) {
                    callback.onSessionResult(model);
                }
            }

            @Override
            public void onFail(int errCode, String message) {
                if (callback != null) {
                    // The new Throwable has no cause or message, so only errCode and message
                    // describe the failure.
                    callback.onSessionError(errCode, message, new Throwable());
                }
            }
        }, UserManager.getInstance().getSession()).subscribe();
    }

    public interface SessionCheckCallback {
        void onSessionResult(UserCheckSessionResultModel sessionResult);

        void onSessionError(int errCode, String message, Throwable e);
    }
}
