package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The server's answer to a multi-live rank request.
 */
public class RoomMultiRankResult extends BaseModel {
    private List<MultiRankDetail> ranks;

    public List<MultiRankDetail> getRanks() {
        return ranks;
    }
}
