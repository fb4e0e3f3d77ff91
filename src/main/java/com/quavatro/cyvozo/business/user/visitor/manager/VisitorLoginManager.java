/*
 * Singleton that asks the server for a visitor account. On a successful response with data, it
 * stores the account's session and uid in UserManager as a login result flagged as visitor. It
 * also carries an int state that callers set and read, which the login path here does not touch.
 */
package com.quavatro.cyvozo.business.user.visitor.manager;

import com.quavatro.cyvozo.business.user.visitor.entity.VisitorEntity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VisitorLoginManager {

    private static final VisitorLoginManager instance = new VisitorLoginManager();

    private VisitorLoginManager() {
    }

    private int state = 0;

    public static VisitorLoginManager getInstance() {
        return instance;
    }

    public void loginAsVisitor() {
        // The response is handled on the main thread, where the isLogin check and setLoginResult
        // run.
        VisitorNetManager.requestVisitorInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HttpResponse<VisitorEntity>>() {
            @Override
            public void call(HttpResponse<VisitorEntity> visitorModelHttpResponse) {
                // 已登录时不再保存游客session
                if (visitorModelHttpResponse != null && visitorModelHttpResponse.isSuccess() && visitorModelHttpResponse.getData() != null
                        && !UserManager.getInstance().isLogin()) {
                    // Only session, uid and the visitor flag are filled in; other LoginResultModel
                    // fields keep their defaults.
                    LoginResultModel model = new LoginResultModel();
                    model.session = visitorModelHttpResponse.getData().session;
                    model.uid = visitorModelHttpResponse.getData().uid;
                    model.isVisitor = true;
                    UserManager.getInstance().setLoginResult(model);
                }
            }
        });
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
