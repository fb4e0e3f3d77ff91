/*
 * Serializable extra request fields; construction sets only type, the rest keep defaults.
 */
package com.cyvozo.gift.giftwall.delegate.model.req;

import java.io.Serializable;

public class ReqExtraParam implements Serializable {
    public boolean isHost;
    public long rcv;
    public String link_id;
    public int link_num;
    public int type = 0;

    public ReqExtraParam(int type) {
        this.type = type;
    }
}
