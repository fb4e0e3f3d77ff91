package com.quavatro.cyvozo.mechanism.user;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Views that follow the login state, told by {@link UserManager} on the thread of the change.
 */
public interface UserStateListener {
    default void onLoginStatusChanged() {
    }

    default void onVisitorChanged() {
    }

    default void onUserInfoRefreshed() {
    }

    default void onUserModelChanged(@Nullable UserModel oldModel, @Nullable UserModel newModel) {
    }
}
