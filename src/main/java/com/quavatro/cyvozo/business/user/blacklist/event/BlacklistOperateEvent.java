package com.quavatro.cyvozo.business.user.blacklist.event;

import com.quavatro.cyvozo.business.user.blacklist.entity.UserIdHolder;

/**
 * The outcome of a blacklist operation, by code (3: removed from the blacklist, 4: removing failed).
 * It is the UserIdHolder the home views listen for, so the code travels in userId.
 */
public class BlacklistOperateEvent extends UserIdHolder {

    public BlacklistOperateEvent(int type) {
        super(type);
    }
}
