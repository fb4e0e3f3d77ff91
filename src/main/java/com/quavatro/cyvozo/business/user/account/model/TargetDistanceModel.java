package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The distance to another user and when they were last active.
 */
public class TargetDistanceModel extends BaseModel {
    public DistanceInfo info;
}
