package com.quavatro.cyvozo.business.commercial.pay.entity;

/**
 * The pay manner part of a created order (PaymentCreateModel.manner); nothing reads into it.
 */
public class PaymentMannerModel {
}
