package com.quavatro.cyvozo.mechanism.switchinfo.entity;

/**
 * The link of a switch: its text, its target, and the count from which it applies.
 */
public class SwitchLinkModel {
    public String content1;
    public String link1;
    public int chat_times1;
}
