package com.quavatro.cyvozo.mechanism.newshare.entity;

import android.graphics.Bitmap;

/**
 * What one share sends to a platform: title and summary, the link, the image's URL (text) and its thumbnail.
 */
public class ShareEntity {
    public String title;
    public String summary;
    public String text;
    public String linkUrl;
    public Bitmap thumbnail;
}
