package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The outcome of a PK: the winner's uid, 0 for a draw.
 */
public class PKResultEntity implements ProguardKeep {
    public int winner;
}
