/*
 * Implements the pay repository contract by delegating to the PaymentService singleton.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PaymentServiceImpl implements PayContract.PayRepository {
    @Override
    public Observable<HttpResponse2<UserAccountResultModel>> fetchUserAccount() {
        // The account and list fetches move delivery to the Android main thread, so their
        // subscribers can update views directly.
        return PaymentService.getInstance().fetchUserAccount().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse2<PaymentInfoListModel>> fetchPaymentList() {
        return PaymentService.getInstance().fetchPaymentInfo().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse2<WxPaymentCreateModel>> fetchWxPaymentCreate(int charge_id, String manner, String extend_act, String extend_data) {
        // The two create calls have no observeOn, so results arrive on whatever thread the request
        // emits on. A caller that updates the UI must switch threads itself.
        return PaymentService.getInstance().createWxPayment(charge_id, manner, extend_act, extend_data);
    }

    @Override
    public Observable<HttpResponse2<PaymentCreateModel>> fetchPaymentCreate(int charge_id, String manner) {
        return PaymentService.getInstance().createPayment(charge_id, manner);
    }

}
