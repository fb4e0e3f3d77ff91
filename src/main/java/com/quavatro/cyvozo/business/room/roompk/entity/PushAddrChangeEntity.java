package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A change of the PK stream address ("vpss").
 */
public class PushAddrChangeEntity implements ProguardKeep {
}
