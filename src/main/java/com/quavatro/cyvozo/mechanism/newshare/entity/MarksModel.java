package com.quavatro.cyvozo.mechanism.newshare.entity;

/**
 * A share platform's mark in the template: the platform key and its icon's URL.
 */
public class MarksModel {
    public String platform;
    public String icon;
}
