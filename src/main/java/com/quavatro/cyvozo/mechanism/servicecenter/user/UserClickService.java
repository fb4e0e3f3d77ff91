package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Handles a tap on a user's avatar outside the room's own views.
 */
public interface UserClickService {
    void onUserClick(UserModel user);
}
