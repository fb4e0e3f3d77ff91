package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The penalty countdown after a PK: its text and the seconds left.
 */
public class PKResultCountdownEntity implements ProguardKeep {
    public String c;
    public String countdown;
}
