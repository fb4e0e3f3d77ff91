/*
 * A title with optional banner and jump URLs, both initially null.
 */
package com.cyvozo.gift.giftwall.event;

public class GiftWallLinkInfo {
    public String title;
    public String bannerUrl = null;
    public String jumpUrl = null;
}
