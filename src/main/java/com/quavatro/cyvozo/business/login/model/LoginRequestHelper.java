/*
 * Runs a login through LoginDataManager and reports to a ResultCallback on the main thread. It
 * calls onStart first, then onResult with the parsed model and error code, or with null and -1
 * when the stream fails.
 */
package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.business.login.model.manager.LoginDataManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginRequestHelper {

    public static void login(LoginCredentials credentials, final ResultCallback<LoginResultModel> callback) {
        callback.onStart();
        System.currentTimeMillis();
        // Delivery is switched to the Android main thread so callback code can touch the UI.
        LoginDataManager.getInstance().login(credentials)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emission is cast to LoginResponseWrapper; a null emission produces
                        // no callback at all.
                        handleResponse((LoginResponseWrapper<LoginResultModel>) o);
                    }

                    public void handleResponse(LoginResponseWrapper<LoginResultModel> response) {
                        if (response != null) {
                            callback.onResult(response.getData(), response.getErrorCode());

                        }
                    }
                });

    }
}
