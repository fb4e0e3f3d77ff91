/*
 * Holds the data for one share: text fields, per-target overrides in items, and the channel names
 * that decide which targets UrlShareView shows.
 */
package com.quavatro.cyvozo.webkit.share.channel;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.share.ShareTarget;

import java.util.ArrayList;
import java.util.List;

public class ShareParams {

    public String title;
    public String text;
    public String imageUrl;
    public String linkUrl;
    public String tipText;
    public String subText;
    public String summary;
    public List<ShareTarget> items;
    public ArrayList<String> channels;

    public ShareParams() {
    }

    /**
     * Leaves tipText, subText, items and channels null.
     */
    public ShareParams(String title, String text, String imageUrl, String linkUrl, String summary) {
        this.title = title;
        this.text = text;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.summary = summary;
    }

}
