package com.cyvozo.gift.giftpackage;

/**
 * How the room gift package button looks and where it leads: its image (or gif), link, the
 * icon size against a base screen width, and until when it shows (server seconds).
 */
public class GiftPackageConfigInfo {
    public String gif;
    public String img;
    public String href;
    public String href_title;
    public long server_time;
    public long end_time;
    public int bk_width;
    public int bk_height;
    public int base_width;
    public int base_height;
}
