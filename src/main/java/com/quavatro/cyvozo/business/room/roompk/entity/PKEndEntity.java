package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The end of a PK ("pked"); the message itself is the news.
 */
public class PKEndEntity implements ProguardKeep {
}
