/*
 * Holds a login-state flag that is cleared whenever the user logs out; a logged-in user alone does
 * not make the state valid, because the flag must also be set.
 */
package com.quavatro.cyvozo.business.user;

import com.quavatro.cyvozo.mechanism.user.UserListener;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * 用户登录态
 */

public class LoginStateGuard {


    static {
        // Runs once, when the class is first initialised, so the logout listener is only
        // registered after some code has touched LoginStateGuard.
        UserManager.getController().addListener(new UserListener() {
            @Override
            public void onLogout() {
                super.onLogout();
                onUserLogout();
            }
        });
    }

    private static volatile boolean needRefresh = false;


    static void onUserLogout() {
        resetState();
    }


    public static boolean isLoginStateValid() {
        // Both conditions are required: a logged-in user with needRefresh false still gets false.
        return UserManager.getController().isLogin() && needRefresh;
    }

    private static void resetState() {
        needRefresh = false;
    }
}
