package com.quavatro.cyvozo.mechanism.event;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;

/**
 * A notice for the room's notice bar: type 1 a plain notice (its name also renames the live),
 * type 2 a live notice with its own white and black lists. The bar shows them in the order it
 * queued them.
 */
public class RoomNoticeEvent implements Comparable<RoomNoticeEvent> {
    public int type;
    public String name;
    public String prefix;
    public String content;
    public RoomLiveNotice notice;
    public int order;

    public RoomNoticeEvent(int type, String name, String content) {
        this.type = type;
        this.name = name;
        this.content = content;
    }

    public RoomNoticeEvent(int type, RoomLiveNotice notice) {
        this.type = type;
        this.notice = notice;
    }

    @Override
    public int compareTo(@NonNull RoomNoticeEvent other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
