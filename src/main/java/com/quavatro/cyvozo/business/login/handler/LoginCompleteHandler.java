/*
 * Finishes a login by fetching the user's profile again and acting on the outcome. loadUserInfo
 * starts the request only for a logged-in user with a non-zero id. On success with data, the
 * handler posts LoginCompletedEvent, stores the user and finishes the context, which must be an
 * Activity. If the request fails, it instead compares the login result's secret with one derived
 * from the current uid and session. On a match it refreshes the database name, follow data and
 * event listeners, then opens the main screen for returning users.
 */
package com.quavatro.cyvozo.business.login.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.login.event.LoginCompletedEvent;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

public class LoginCompleteHandler {

    private LoginResultModel loginResult;
    private Context context;

    public LoginCompleteHandler(Context context, LoginResultModel loginResult) {
        this.context = context;
        this.loginResult = loginResult;
    }

    public void loadUserInfo() {
        if (UserManager.getInstance().getUser() != null
                && UserManager.getInstance().isLogin()
                && UserManager.getInstance().getUser().id != 0) {
            // Results arrive only through userInfoCallback; when the guard fails nothing at all
            // happens, not even the secret check.
            UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUser().id).subscribe();//登录后重新从服务器获取一遍用户信息
        }

    }

    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> result) {
            handleUserInfo(result);
        }

        /**
         * 处理用户信息
         *
         * @param userModelNetResponse
         */
        public void handleUserInfo(HttpResponse2<UserResultModel> userModelNetResponse) {
            // A null response or null data ends here silently, without the fallback that onFail
            // runs.
            if (userModelNetResponse != null) {
                if (userModelNetResponse.getData() != null) {
                    final UserResultModel userResult = userModelNetResponse.getData();
                    // Posted before setUser, so a subscriber that reads UserManager synchronously
                    // during delivery still sees the previous user.
                    EventBus.getDefault().post(new LoginCompletedEvent());
                    UserManager.getInstance().setUser(userResult.user);//保存用户信息
                    ((Activity) context).finish();
                }
            }
        }

        @Override
        public void onFail(int code, String error) {
            verifyLoginSecret();
        }
    };

    /**
     * 校验登录的安全码
     */
    private void verifyLoginSecret() {
        // Joins a fixed prefix, the uid, the session and a fixed suffix with '#' separators before
        // the string is transformed and compared.
        String secret = "YOUR_LOGIN_SALT_PREFIX#" + UserManager.getInstance().getUid()
                + "#" + UserManager.getInstance().getSession() + "#" + "YOUR_LOGIN_SALT_SUFFIX";
        if (loginResult != null && !TextUtils.isEmpty((loginResult.secret)) && loginResult.secret.equals(TextFileReader.readFromString(secret))) {
            DbManager.getInstance().updateDbName();
            FollowSyncManager.getInstance().refresh();
            EventCenter.getInstance().post(1001, 0, 0, null);

            if (context != null) {
                // New and first-time logins are not navigated from here; only a returning user
                // goes to the main screen.
                if (!loginResult.new_add && !loginResult.first_login) {
                    DMGT.openMainAfterLogin(context);
                }
            }
        }
    }
}
