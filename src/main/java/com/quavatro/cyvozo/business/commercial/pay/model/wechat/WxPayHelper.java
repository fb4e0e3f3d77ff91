/*
 * Sends a WeChat Pay request built from a WxPaymentCreateModel through the WeChat SDK and records
 * a third-party payment tracking event. getInstance must run before pay because it creates the
 * static api that pay uses. It rebuilds that api from the application context on every call.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.wechat;

import android.content.Context;

import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayThird;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {

    private static IWXAPI api;

    private static WxPayHelper instance = null;

    public static WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper();
        }
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        return instance;
    }

    /**
     * The prepay id, nonce, timestamp and signature come from the model; app id, partner id and
     * package value are fixed.
     */
    public void pay(WxPaymentCreateModel model) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = model.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);

        //上报第三方支付统计
        TrackPayThird trackPayThird = new TrackPayThird();
        // The tracking event is recorded after every pay call, whatever sendReq returns.
        trackPayThird.platform = "weixin";
        Trackers.getTracker().track(trackPayThird);

    }
}
