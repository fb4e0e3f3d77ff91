/*
 * Gson-parsed body of the points-to-gold response: the BaseModel fields plus gold_num, read from
 * the JSON key gold_num.
 */
package com.quavatro.cyvozo.business.commercial.gain.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class PointToGoldModel extends BaseModel {

    /**
     * 获得的金币数
     */
    @SerializedName("gold_num")
    public int gold_num;

}
