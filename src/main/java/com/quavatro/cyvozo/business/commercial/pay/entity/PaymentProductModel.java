package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * The product part of a created order (PaymentCreateModel.product); nothing reads into it.
 */
public class PaymentProductModel {
}
