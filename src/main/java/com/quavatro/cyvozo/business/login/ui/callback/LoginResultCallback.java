/*
 * Receives the outcome of a login: the result model on success, or an integer state on failure.
 */
package com.quavatro.cyvozo.business.login.ui.callback;

import com.quavatro.cyvozo.entity.account.LoginResultModel;


public interface LoginResultCallback {

    void onLoginSuccess(LoginResultModel result);

    void onLoginError(int state);

}
