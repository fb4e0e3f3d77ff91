package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.share.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's "shareUrl" message: what to share, the channels to offer and per-channel overrides.
 */
public class ShareInfoModel {

    public String action;
    public Data data;

    public static class Data {
        public String title;
        public String text;
        public String linkUrl;
        public String summary;
        public String tipText;
        public String subText;
        public List<ShareTarget> items;
        public ArrayList<String> channels;
    }
}
