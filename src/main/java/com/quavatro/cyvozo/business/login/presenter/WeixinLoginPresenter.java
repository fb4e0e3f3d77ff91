/*
 * Logs in with a WeChat open id, access token and uid through LoginRequestHelper. It then tells
 * the view of success or failure and sends a login-result log in both cases.
 */
package com.quavatro.cyvozo.business.login.presenter;

import com.quavatro.cyvozo.business.login.model.LoginCredentials;
import com.quavatro.cyvozo.business.login.model.LoginRequestHelper;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.business.login.ui.callback.LoginResultCallback;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;

public class WeixinLoginPresenter {

    private static final String TAG = WeixinLoginPresenter.class.getSimpleName();
    private LoginResultCallback view;

    public WeixinLoginPresenter(LoginResultCallback view) {
        this.view = view;
    }

    public void loginWithWeixin(final String source, String open_id, String access_token, String uid) {
        LoginRequestHelper.login(new LoginCredentials(open_id, access_token, uid), new ResultCallback<LoginResultModel>() {
            @Override
            public void onStart() {

            }

            // position carries the error code from LoginRequestHelper: the response's code, or -1
            // with a null result when the request stream failed.
            @Override
            public void onResult(LoginResultModel result, int position) {
                if (result != null && result.isSuccess()) {
                    view.onLoginSuccess(result);
                    // Logged as 1 for a first login and 0 otherwise.
                    int firstLogin = 0;
                    if (result.first_login) {
                        firstLogin = 1;
                    }
                    // A success logs error code 0 with no message; LoginDialogActivity.sourceFrom
                    // is read at this moment, not when the login started.
                    IKLogManager.ins().sendLoginResultLog("weixin", firstLogin, 0, null, source, LoginDialogActivity.sourceFrom);
                } else {
                    String errMsg = "";
                    // A null result from a failed request is logged with an empty message.
                    if (result != null) {
                        errMsg = result.error_msg;
                    }
                    IKLogManager.ins().sendLoginResultLog("weixin", 0, position, errMsg, source, LoginDialogActivity.sourceFrom);
                    view.onLoginError(position);
                }
            }
        });
    }

}
