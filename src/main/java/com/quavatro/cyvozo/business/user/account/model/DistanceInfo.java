package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * status 0 hides the distance; is_active 0 hides the active time.
 */
public class DistanceInfo extends BaseModel {
    public int status;
    public String distance;
    public int is_active;
    public String active_time;
}
