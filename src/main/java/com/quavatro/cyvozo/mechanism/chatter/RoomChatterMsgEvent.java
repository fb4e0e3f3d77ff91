package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * A message for the public chat list of the room it names (msg.liveId).
 */
public class RoomChatterMsgEvent {
    public PublicMessage msg;

    public RoomChatterMsgEvent(PublicMessage msg) {
        this.msg = msg;
    }
}
