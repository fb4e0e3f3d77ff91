package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/**
 * The page's "setTitleRightButton" message: data.type 1 shows the share icon, 0 the text data.text.
 */
public class RightButtonModel {

    public String action;
    public Data data;

    public static class Data {
        public int type;
        public String text;
    }
}
