package com.quavatro.cyvozo.business.room.link.msg;

/**
 * Base of the link (mic) socket messages: the two values of the message head the handler reads
 * (its code and text).
 */
public class SioMessage {
    public int fromid;
    public String fromtype;

    public SioMessage(int fromid, String fromtype) {
        this.fromid = fromid;
        this.fromtype = fromtype;
    }
}
