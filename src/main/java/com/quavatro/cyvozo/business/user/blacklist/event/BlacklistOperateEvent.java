package com.quavatro.cyvozo.business.user.blacklist.event;

/**
 * The outcome of a blacklist operation, by code (3: removed from the blacklist, 4: removing failed).
 */
public class BlacklistOperateEvent {
    public int type;

    public BlacklistOperateEvent(int type) {
        this.type = type;
    }
}
