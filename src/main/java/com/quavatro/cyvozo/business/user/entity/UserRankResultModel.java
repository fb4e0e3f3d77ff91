package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * A user's level: the current value within it and how much is missing to the next.
 */
public class UserRankResultModel extends BaseModel {
    public RankModel rank;

    public static class RankModel extends BaseModel {
        public int level;
        public long current_value;
        public long next_diff;
    }
}
