/*
 * Loads the signed-in user's info and account balances for a personal-center view through its
 * presenter. Every subscription goes into one CompositeSubscription, which release() unsubscribes.
 * User info reaches the view through userInfoCallback, and balances through
 * userAccountInfoListener as a doOnNext side effect; each is subscribed with a DefaultSubscriber
 * labeled by its caller. Balance results also update the gold and point counts in the shared
 * SelfCenterCacheHolder model.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.SelfCenterCacheHolder;
import com.quavatro.cyvozo.business.user.SelfCenterCacheModel;
import com.quavatro.cyvozo.business.user.account.presenter.MyViewPresenter;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.BalanceManager;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MyViewModelImpl implements IMyViewModel {

    private MyViewPresenter mPresenter;
    /**
     * After release(), RxJava's CompositeSubscription unsubscribes any subscription added later
     * right away, so requests started after release are cancelled immediately.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public MyViewModelImpl(MyViewPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 获取用户信息
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        public void onSuccess(HttpResponse2<UserResultModel> httpResponse2) {
            // The data is passed on even when it is null, so the view must handle a null result on
            // success. Failure reports false with null.
            if (mPresenter != null && mPresenter.getView() != null && httpResponse2 != null) {
                mPresenter.getView().onUserInfoResult(true, httpResponse2.getData());
            }
        }

        public void onFail(int status, String httpReason) {
            if (mPresenter != null && mPresenter.getView() != null) {
                mPresenter.getView().onUserInfoResult(false, null);
            }
        }
    };

    @Override
    public void getUserInfo() {
        Subscription subscription = UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid())
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserInfo()"));
        mSubscription.add(subscription);
    }

    private Action1<HttpResponse2<UserAccountResultModel>> userAccountInfoListener = new Action1<HttpResponse2<UserAccountResultModel>>() {
        @Override
        public void call(HttpResponse2<UserAccountResultModel> httpResponse) {
            // Only a successful response with non-null data and account and dm_error 0 leads to
            // any update. Every other case is ignored without notice.
            if (!httpResponse.isSuccess()) {
            } else {
                UserAccountResultModel model = httpResponse.getData();
                if (model == null) {
                } else {
                    if (model == null || model.account == null || model.dm_error != 0) {
                    } else {
                        if (mPresenter != null && mPresenter.getView() != null) {
                            // No grouping, and up to eleven fraction digits with trailing zeros
                            // dropped. Example: 12.5 gives "12.5" and 3.0 gives "3".
                            DecimalFormat format = new DecimalFormat("###################.###########");
                            mPresenter.getView().updateAssets(format.format(model.account.gold), formatSilver(model.account.silver), model.account.point, model.account.cash_money);
                        }
                        // The cache is updated even when the view is gone.
                        SelfCenterCacheModel cacheModel = SelfCenterCacheHolder.getInstance().getModel();
                        if (cacheModel != null) {
                            cacheModel.gold_count = model.account.gold;
                            cacheModel.point_count = model.account.point;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void getUserStatisticInfo() {
        Subscription subscription = BalanceManager.getInstance().getAccountInfo()
                .doOnNext(userAccountInfoListener)
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserStatisticInfo()"));
        mSubscription.add(subscription);
    }

    /**
     * 数字规范化
     *
     * @param silver
     * @return
     */
    private String formatSilver(double silver) {
        // Shortens silver with the Chinese units 万 (10^4) and 亿 (10^8), always truncating.
        // Example: 99999.9 gives "99999", 123456 gives "12.3万", 1234567 gives "123万", 123456789
        // gives "1.2亿", and 99900000000 or more gives "999+亿". Negative values take the first
        // branch.
        String template = "";
        if (silver < 100000) {
            template = String.valueOf((int) silver);
        } else if (silver >= 100000 && silver < 1000000) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            template = df.format(silver / (10000)) + "万";
        } else if (silver >= 1000000 && silver < 100000000) {
            template = (int) (silver / 10000) + "万";
        } else if (silver >= 100000000 && silver < 10000000000.0) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            template = df.format(silver / (100000000)) + "亿";
        } else if (silver < 99900000000.0) {
            template = (int) (silver / 100000000) + "亿";
        } else {
            template = "999+亿";
        }
        return template;
    }

    @Override
    public void release() {
        // Cancels every request added so far; see the note on mSubscription.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
