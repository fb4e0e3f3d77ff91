/*
 * Application message whose n field holds a count. Sender id and type pass to SioMessage.
 */
package com.quavatro.cyvozo.business.room.link.msg;

/**
 * 观众申请上麦
 */

public class LinkApplyMessage extends SioMessage {

    public int n; //申请人数

    public LinkApplyMessage(int fromid, String fromtype) {
        super(fromid, fromtype);
    }
}
