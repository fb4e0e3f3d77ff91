/*
 * Pairs the two PK participants as home and away.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PKInfoIncludeUser implements ProguardKeep {
    public PKUserInfo away;
    public PKUserInfo home;
}
