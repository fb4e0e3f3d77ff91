package com.cyvozo.gift.giftwall.delegate.model.req;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

/**
 * The end of a combo send: which gift, the combo's code, and for linked rooms the link it went to.
 */
public class ReqContinueGiftEndParam {
    public int gift_id;
    public String combo_code;
    public int buz_id;
    public ReqExtraParam params;
    public PrivilegeModel privilege_info;
}
