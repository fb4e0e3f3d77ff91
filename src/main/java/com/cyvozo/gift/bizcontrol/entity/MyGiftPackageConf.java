package com.cyvozo.gift.bizcontrol.entity;

/**
 * Settings of the "my gift package" entry: whether it is on and the page it opens.
 */
public class MyGiftPackageConf {
    public int enabled;
    public String href;
}
