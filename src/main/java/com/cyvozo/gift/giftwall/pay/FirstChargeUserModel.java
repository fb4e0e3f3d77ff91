package com.cyvozo.gift.giftwall.pay;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The answer of CHARGE_GIFT_WALL_SHOW: for a user who has not charged yet, the gift the first
 * charge gives (data is absent otherwise).
 */
public class FirstChargeUserModel extends BaseModel {
    public Data data;

    public static class Data {
        @SerializedName("gift_id")
        public int giftId;
    }
}
