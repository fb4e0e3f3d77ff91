/*
 * Link data source extended with a pending extra-parameter set that syncParam copies into a
 * separately readable sent set.
 */
package com.quavatro.cyvozo.business.room.link.model;

import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.room.link.LinkContract;

public interface LinkExtraModel extends LinkContract.LinkDataSource{
    void setExtraParam(boolean isHost, String linkId, long rcv, int linkNum);
    ReqExtraParam getSentParam();
    void syncParam();
    ReqExtraParam getExtraParam();
}
