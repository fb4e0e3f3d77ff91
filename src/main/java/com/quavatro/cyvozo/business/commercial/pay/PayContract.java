/*
 * Groups the three roles of the pay screen. The repository returns rx Observables of
 * HttpResponse2-wrapped server models. The presenter subscribes to them, and the view receives the
 * resulting account, package list and loading-state calls.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.Observable;

public interface PayContract {

    public interface PayRepository {
        Observable<HttpResponse2<UserAccountResultModel>> fetchUserAccount();

        Observable<HttpResponse2<PaymentCreateModel>> fetchPaymentCreate(int id, String payment);

        Observable<HttpResponse2<WxPaymentCreateModel>> fetchWxPaymentCreate(int sid, String channel, String device_appversion, String symbol);

        Observable<HttpResponse2<PaymentInfoListModel>> fetchPaymentList();
    }

    public interface PayPresenter {
        void loadUserAccount();

        void loadDiamondPackages();

        void createPayment(int selectPackageId, String payment);

        void createWxPayment(int selectPackageId, String payment, String device_appversion, String symbol);
    }

    /**
     * In PayPresenterImpl, hideProgress follows a successful package-list load. dismissLoading
     * ends every payment-create attempt, whether it succeeds, fails validation or errors.
     */
    public interface PayView {
        void setUserAccount(UserAccountResultModel accountModel);

        void setDiamondPackage(PaymentInfoListModel infoList);

        void showEmptyPayments();

        void hideProgress();

        void dismissLoading();
    }
}
