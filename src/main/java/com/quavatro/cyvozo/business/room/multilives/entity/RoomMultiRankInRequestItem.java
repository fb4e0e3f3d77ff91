package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One entry of a multi-live rank or gold request: the room, the link and its guest, and for a
 * rank the page (offset, count). The fields go out as the request's JSON.
 */
public class RoomMultiRankInRequestItem implements ProguardKeep {
    private String liveid;
    private String link_id;
    private int link_uid;
    private int offset;
    private int count;

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public void setLink_uid(int link_uid) {
        this.link_uid = link_uid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
