package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * PAYMENT_CREATE answer when wx_sign is set: the order id and the signed fields WxPayHelper hands
 * to WeChat's PayReq.
 */
public class WxPaymentCreateModel extends BaseModel {

    public String order;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
