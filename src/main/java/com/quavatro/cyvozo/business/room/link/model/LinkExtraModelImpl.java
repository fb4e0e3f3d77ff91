/*
 * Keeps two ReqExtraParam objects on top of LinkModelManager's slot data: setExtraParam writes the
 * pending one, and syncParam copies its four fields into the sent one.
 */
package com.quavatro.cyvozo.business.room.link.model;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;

public class LinkExtraModelImpl extends LinkModelManager implements LinkExtraModel {
    private ReqExtraParam pendingParam = new ReqExtraParam(1);
    private ReqExtraParam sentParam = new ReqExtraParam(1);
    @Override
    public ReqExtraParam getSentParam() {
        return sentParam;
    }

    @Override
    public void syncParam() {
        // Copying fields keeps sentParam a distinct object, so later setExtraParam calls do not
        // change what getSentParam returns until the next sync.
        if (pendingParam != null) {
            if (sentParam == null){
                sentParam = new ReqExtraParam(1);
            }
            sentParam.isHost = pendingParam.isHost;
            sentParam.rcv = pendingParam.rcv;
            sentParam.link_id = pendingParam.link_id;
            sentParam.link_num = pendingParam.link_num;
        }
    }

    @Override
    public void setExtraParam(boolean isHost, String linkId, long rcv, int linkNum) {
        if (pendingParam == null) {
            pendingParam = new ReqExtraParam(1);
        }

        pendingParam.link_num = linkNum;
        pendingParam.rcv = rcv;
        pendingParam.link_id = linkId;
        pendingParam.isHost = isHost;
    }

    @Override
    public ReqExtraParam getExtraParam() {
        return pendingParam;
    }

}
