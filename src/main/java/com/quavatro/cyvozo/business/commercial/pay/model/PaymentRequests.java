/*
 * Builds the parameter object for each payment endpoint and passes it to HttpRequestHelper with an
 * HttpResponse2 typed to the expected model. Each method returns that Observable as is, with no
 * subscription or thread switching here.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentCreateParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentInfoParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.UserStatusInfoRequestParams;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.Observable;

public class PaymentRequests {

    public static Observable<HttpResponse2<UserAccountResultModel>> fetchUserAccount() {
        // Unlike the other three methods, this one goes through HttpRequestHelper.request rather
        // than requestWithBuilder.
        return HttpRequestHelper.request(new UserStatusInfoRequestParams(), new HttpResponse2(UserAccountResultModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PaymentInfoListModel>> fetchPaymentInfo() {
        PaymentInfoParam param = new PaymentInfoParam();
        // source is the only field this code sets on the list request.
        param.source = "xianlai";
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(PaymentInfoListModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(int charge_id, String manner, String extend_act, String extend_data) {
        PaymentCreateParam param = new PaymentCreateParam();
        // channel is always 0. wx_sign is set to "1", and the extend fields pass through
        // unchanged, even when null.
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        param.wx_sign = "1";
        param.extend_act = extend_act;
        param.extend_data = extend_data;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(WxPaymentCreateModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PaymentCreateModel>> createPayment(int charge_id, String manner) {
        PaymentCreateParam param = new PaymentCreateParam();
        // Same as createWxPayment except that wx_sign and the extend fields are not set and keep
        // their defaults.
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        return HttpRequestHelper.requestWithBuilder(param, new HttpResponse2(PaymentCreateModel.class), null, (byte) 0);
    }
}
