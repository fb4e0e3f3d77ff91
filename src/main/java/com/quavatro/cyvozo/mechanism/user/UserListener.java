package com.quavatro.cyvozo.mechanism.user;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Hears the logged-in user's changes from {@link UserManager}; override what is needed.
 */
public abstract class UserListener {
    /**
     * A real (not visitor) login succeeded.
     */
    public void onLogin() {
    }

    public void onLogout() {
    }

    /**
     * A login replaced one account by another.
     */
    public void onAccountChanged() {
    }

    public void onUserModelChanged(@Nullable UserModel lastUserModel, @Nullable UserModel currentUserModel) {
    }
}
