/*
 * Flat PK start payload. It holds the users directly, plus an id, timing values, a ratio, a stream
 * address and tp.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PKStartEntity implements ProguardKeep {
    public long animation_cd;
    public PKUserInfo away;
    public long countdown;
    public PKUserInfo home;
    public long pkid;
    public String ratio;
    public String stream_addr;
    public String tp;
}
