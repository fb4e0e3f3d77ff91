package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/**
 * The page's "jsPay" message: the product to buy with WeChat Pay, its price and the live it is for.
 */
public class InkeJavaScriptPayModel {

    public String action;
    public Data data;

    public static class Data {
        public int productId;
        public String price;
        public String liveId;
    }
}
