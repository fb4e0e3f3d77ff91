/*
 * Process-wide singleton that forwards each payment call to the matching static method in
 * PaymentRequests, adding no state or thread switching of its own.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.Observable;

public class PaymentService {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PaymentService instance;

    public static PaymentService getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PaymentService.class) {
                if (instance == null) {
                    instance = new PaymentService();
                }
            }
        }

        return instance;
    }


    public Observable<HttpResponse2<UserAccountResultModel>> fetchUserAccount() {
        return PaymentRequests.fetchUserAccount();
    }

    public Observable<HttpResponse2<PaymentInfoListModel>> fetchPaymentInfo() {
        return PaymentRequests.fetchPaymentInfo();
    }

    public Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(int charge_id, String manner, String extend_act, String extend_data) {
        return PaymentRequests.createWxPayment(charge_id, manner, extend_act, extend_data);
    }

    public Observable<HttpResponse2<PaymentCreateModel>> createPayment(int charge_id, String manner) {
        return PaymentRequests.createPayment(charge_id, manner);
    }

}
