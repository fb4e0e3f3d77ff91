package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A follow or unfollow of a user has gone through.
 */
public class FollowStatusEvent {
    private final boolean followed;
    private final UserModel user;

    public FollowStatusEvent(boolean followed, UserModel user) {
        this.followed = followed;
        this.user = user;
    }

    public boolean isFollowed() {
        return followed;
    }

    public UserModel getUser() {
        return user;
    }
}
