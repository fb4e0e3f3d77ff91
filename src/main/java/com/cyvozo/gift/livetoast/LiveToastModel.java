package com.cyvozo.gift.livetoast;

/**
 * Room toast text, posted on EventBus by PublicMessageManager for LiveToastView to show.
 */
public class LiveToastModel {
    public String liveToastStr;
}
