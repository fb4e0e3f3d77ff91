/*
 * Singleton front for the account request in PaymentRequests. The getters hand back its Observable
 * unchanged. refreshBalance subscribes to it itself and broadcasts the amounts on the default
 * EventBus.
 */
package com.quavatro.cyvozo.user.account;

import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRequests;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;

/**
 * The logged-in user's account amounts, fetched fresh on each call.
 */
public class BalanceManager {
    private static final BalanceManager INSTANCE = new BalanceManager();

    public static BalanceManager getInstance() {
        return INSTANCE;
    }

    public Observable<HttpResponse2<UserAccountResultModel>> getAccountInfo() {
        // Nothing is cached here: each call returns the Observable that PaymentRequests makes.
        return PaymentRequests.fetchUserAccount();
    }

    public Observable<HttpResponse2<UserAccountResultModel>> getBalanceObservable() {
        return getAccountInfo();
    }

    /**
     * Fetches the account and posts its gold and silver as a BalanceChangeEvent; a failed or
     * empty answer posts nothing.
     */
    public void refreshBalance() {
        // Subscribing here starts the request. doOnNext does the posting, and DefaultSubscriber
        // receives the terminal events.
        getAccountInfo().doOnNext(new Action1<HttpResponse2<UserAccountResultModel>>() {
            @Override
            public void call(HttpResponse2<UserAccountResultModel> response) {
                UserAccountResultModel model = response == null ? null : response.getData();
                // Both the response's success and the model's own dm_error must pass. gold and
                // silver are doubles, so 120 is posted as "120.0". The -1 gap means show amounts
                // only.
                if (response != null && response.isSuccess() && model != null && model.account != null && model.dm_error == 0) {
                    EventBus.getDefault().post(new BalanceChangeEvent(String.valueOf(model.account.gold), String.valueOf(model.account.silver), -1));
                }
            }
        }).subscribe(new DefaultSubscriber("BalanceManager refreshBalance()"));
    }
}
