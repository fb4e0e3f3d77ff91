/*
 * Stand-in for Alipay's payment SDK class com.alipay.sdk.app.PayTask (the Alipay SDK is not served
 * by Maven Central). Alipay is a billing service: this stand-in opens no Alipay app or page and
 * never pays. Every pay() answers what Alipay answers when the user cancels, result status 6001,
 * so no order is ever reported paid from here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's result status for "the user cancelled the payment". */
    static final String STATUS_USER_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the signed order string and answers in Alipay's result form
     * {@code resultStatus={..};memo={..};result={..}}: always unpaid (cancelled), with an empty result.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_USER_CANCELLED + "};memo={cancelled: no Alipay in this build};result={}";
    }
}
