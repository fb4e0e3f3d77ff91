package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * One entry of the follow page: its type ("live" for a live room) and the live.
 */
public class FollowUserInfo {
    public String type;
    public LiveModel live;
}
