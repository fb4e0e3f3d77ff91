/*
 * Holds a created payment order: its order number, prepay_id, int price, first-charge flag, and
 * the chosen product and manner models.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.File;

public class PaymentCreateModel extends BaseModel {

    public String data;
    public PaymentMannerModel manner;
    public PaymentProductModel product;
    public String order;
    public String prepay_id;
    public int price;
    public boolean is_first_charge;

    /**
     * Only order, price, product and manner appear in this text; data, prepay_id and
     * is_first_charge are left out.
     */
    @Override
    public String toString() {
        return "VipPaymentCreateModel [order=" + order
                + File.separator + ", price=" + price
                + File.separator + ", product=" + product
                + File.separator + ", manner=" + manner + "]";
    }
}
