/*
 * Slot request message. Its sender id and type pass straight to SioMessage.
 */
package com.quavatro.cyvozo.business.room.link.msg;

/**
 * 混频抢麦，申请麦位
 */
public class GrabMicMessage extends SioMessage {

    public int slt;

    public GrabMicMessage(int fromid, String fromtype) {
        super(fromid, fromtype);
    }
}
