package com.quavatro.cyvozo.serviceinfo.model;

/**
 * One service: its key (e.g. "USER_INFO") and URL.
 */
public class ServerUrlModel {
    public String key;
    public String url;
}
