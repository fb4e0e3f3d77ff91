package com.quavatro.cyvozo.business.commercial.gain.entity;

/**
 * One conversion option: the product to ask for, the points it costs and the gold (or money) it
 * gives.
 */
public class ConversionPointModel {

    public int product_id;
    public int point;
    public double gold;
    public double money;
}
