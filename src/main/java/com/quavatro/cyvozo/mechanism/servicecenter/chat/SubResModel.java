package com.quavatro.cyvozo.mechanism.servicecenter.chat;

/**
 * The sub resource of a chat service's favourite chat bar (feed, gif, bundle and its effect).
 */
public class SubResModel {
    public String feed_id;
    public String gif_url;
    public String uid;
    public String from;
    public int bundle;
    public int channel;
    public int bundle_effect_id;
}
