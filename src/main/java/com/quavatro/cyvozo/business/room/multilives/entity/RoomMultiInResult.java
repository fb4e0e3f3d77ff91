package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The server's answer to a multi-live gold request: one entry per link asked for.
 */
public class RoomMultiInResult extends BaseModel {
    private List<MultiInDetail> rtc_in;

    public List<MultiInDetail> getRtc_in() {
        return rtc_in;
    }
}
