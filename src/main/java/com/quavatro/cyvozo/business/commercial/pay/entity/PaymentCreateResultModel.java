/*
 * Wraps one PaymentCreateModel in its data field.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class PaymentCreateResultModel extends BaseModel {

    public PaymentCreateModel data;

}
