package com.quavatro.cyvozo.mechanism.servicecenter.session;

import android.content.Context;

/**
 * Opens the login screens; the login module provides it.
 */
public interface SessionService {
    void openMainActivity(Context context);

    /**
     * @param sourceFrom where the login was asked for (or why: SESSION_EXPIRE, CLICK_LOGOUT)
     */
    void openLoginDialog(Context context, String sourceFrom);

    void openPhoneLogin(Context context, String fromTag);
}
