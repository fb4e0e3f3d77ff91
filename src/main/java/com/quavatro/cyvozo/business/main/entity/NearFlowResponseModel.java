package com.quavatro.cyvozo.business.main.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * Answer of the nearby flow (LIVE_NEAR_FLOW): the entries and how many seconds they stay fresh.
 */
public class NearFlowResponseModel extends BaseModel {
    public ArrayList<NearFlowModel> flow;
    public int expire_time;
}
