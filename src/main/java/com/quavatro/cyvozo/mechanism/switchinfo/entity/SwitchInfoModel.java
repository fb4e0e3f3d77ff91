package com.quavatro.cyvozo.mechanism.switchinfo.entity;

/**
 * One server switch: is_valid "1" turns it on; content and link_list carry what it shows.
 */
public class SwitchInfoModel {
    public String is_valid;
    public String content;
    public SwitchLinkModel link_list;
    public String link_url;

    public boolean isOpen() {
        return "1".equals(is_valid);
    }
}
