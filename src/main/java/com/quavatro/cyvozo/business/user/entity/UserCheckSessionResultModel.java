package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Whether the checked session has expired.
 */
public class UserCheckSessionResultModel extends BaseModel {
    public boolean is_expire;
}
