/*
 * Carries the list of payment entries fetched by PaymentRequests.fetchPaymentInfo, together with
 * defalut_channel and defalut_id.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class PaymentInfoListModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills this list from the JSON key "payments".
     */
    @SerializedName("payments")
    public ArrayList<PaymentInfo> payments;

    public int defalut_channel;
    public int defalut_id;

}
