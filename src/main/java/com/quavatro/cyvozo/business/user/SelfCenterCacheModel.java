package com.quavatro.cyvozo.business.user;

/**
 * The me page's last known counts, shown until fresh ones arrive.
 */
public class SelfCenterCacheModel {
    public int follow_num;
    public int fans_num;
    public double gold_count;
    public int point_count;
}
