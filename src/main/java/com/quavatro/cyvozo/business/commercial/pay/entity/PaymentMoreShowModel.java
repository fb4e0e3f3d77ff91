package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * What a payment channel tile (PayChannelView) shows.
 */
public class PaymentMoreShowModel {

    public String title;
    public String content;
    public int drawable_icon;
}
