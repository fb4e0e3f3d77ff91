/*
 * A read-only model of a notification's user with id, gender, level, location, nickname and
 * portrait. Values reach it from outside, since the class has only getters.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The last user of a feed notification.
 */
public class FeedNotifyUserBean implements ProguardKeep {
    private long id;
    private int gender;
    private int level;
    private String location;
    private String nick;
    private String portrait;

    public long getId() {
        return id;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }
}
