package com.cyvozo.gift.bizcontrol.entity;

/**
 * The "my gift package" switch (business 1007): shown or not, and its settings.
 */
public class MyGiftPackageConfig {
    public int show_id;
    public MyGiftPackageConf config;
}
