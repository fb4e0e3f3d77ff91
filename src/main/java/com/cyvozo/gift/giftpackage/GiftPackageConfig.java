package com.cyvozo.gift.giftpackage;

/**
 * The room gift package button's setting: show_id 0 hides it, 2 shows it without its count.
 */
public class GiftPackageConfig {
    public int show_id;
    public GiftPackageConfigInfo conf;
}
