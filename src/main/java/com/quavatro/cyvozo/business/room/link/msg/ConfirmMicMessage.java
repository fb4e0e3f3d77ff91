/*
 * Carries the host's confirmation for one user: room id, link id, target user id and a Pladr.
 * toString prints all four fields.
 */
package com.quavatro.cyvozo.business.room.link.msg;

/**
 * 主播确认上麦
 */

public class ConfirmMicMessage extends SioMessage {

    public Pladr pladr;
    public String liveid;
    public String lk_id;
    public int userid;

    /**
     * The sender id and type are passed to SioMessage unchanged.
     */
    public ConfirmMicMessage(int fromid, String fromtype) {
        super(fromid, fromtype);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfirmMicMessage{");
        sb.append("pladr=").append(pladr);
        sb.append(", liveid='").append(liveid).append('\'');
        sb.append(", lk_id='").append(lk_id).append('\'');
        sb.append(", userid=").append(userid);
        sb.append('}');
        return sb.toString();
    }
}
