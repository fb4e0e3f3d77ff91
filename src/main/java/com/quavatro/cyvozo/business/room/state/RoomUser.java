/*
 * Wraps a UserModel with muted and anonymous flags, which are set only by the three-argument
 * constructor.
 */
package com.quavatro.cyvozo.business.room.state;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class RoomUser {
    public boolean muted = false;
    public boolean anonymous = false;
    public UserModel user;

    /**
     * Both flags stay false.
     */
    public RoomUser(UserModel user) {
        this.user = user;
    }

    public RoomUser(UserModel user, boolean muted, boolean anonymous) {
        this.user = user;
        this.muted = muted;
        this.anonymous = anonymous;
    }
}
