package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * One user level's icons from the rank resource list: blk and glk are the two image keys of the level badge.
 */
public class RankLevelModel implements ProguardKeep, Serializable {
    private static final long serialVersionUID = 1;
    public int level;
    public String blk;
    public String glk;
}
