package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * A user's total in and out: gold sent and points received.
 */
public class UserAccountInOutResultModel extends BaseModel {
    public InOutModel inout;

    public static class InOutModel extends BaseModel {
        public int gold;
        public int point;
    }
}
