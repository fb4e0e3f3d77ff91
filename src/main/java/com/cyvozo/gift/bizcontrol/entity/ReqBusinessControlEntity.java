package com.cyvozo.gift.bizcontrol.entity;

/**
 * One business switch asked for in APP_ENTRY_SWITCH: the business and the entry of it.
 */
public class ReqBusinessControlEntity {
    public int buz_id;
    public int entry_id;
}
