package com.quavatro.cyvozo.mechanism.newshare.entity;

/**
 * The share panel's title block: an image and the page it opens.
 */
public class ShareTitleBlockModel {
    public String img;
    public String url;
}
