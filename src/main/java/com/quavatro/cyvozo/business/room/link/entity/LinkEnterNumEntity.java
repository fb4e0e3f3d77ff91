package com.quavatro.cyvozo.business.room.link.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A change of the number of users waiting to link; the message itself is the news.
 */
public class LinkEnterNumEntity implements ProguardKeep {
}
