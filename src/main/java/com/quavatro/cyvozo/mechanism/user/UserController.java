package com.quavatro.cyvozo.mechanism.user;

import com.quavatro.cyvozo.entity.account.LoginResultModel;

/**
 * The login state as the user services see it; {@link UserManager} holds it.
 */
public interface UserController {
    void addListener(UserListener listener);

    void removeListener(UserListener listener);

    int getUid();

    boolean isLogin();

    LoginResultModel getLoginResult();
}
