/*
 * Loads the fans-entry url for a site and passes it to the callback. The presenter always reads
 * from a FansEnterRepository it creates itself. loadFansEnter subscribes to that source and
 * unwraps the response to its rights and then to the url.
 */
package com.quavatro.cyvozo.business.user.follow.presenter;

import com.quavatro.cyvozo.business.user.entity.FansEnterResultModel;
import com.quavatro.cyvozo.business.user.follow.contract.FollowContract;
import com.quavatro.cyvozo.business.user.follow.model.FansEnterRepository;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;

public class FansEnterPresenter {

    private FollowContract.FansEnterSource source;
    private FollowContract.FansEnterCallback callback;

    public FansEnterPresenter(FollowContract.FansEnterCallback callback) {
        this.source = new FansEnterRepository();
        this.callback = callback;
    }

    /**
     * Each call starts a new, separate subscription. Errors and completion are ignored, so the
     * callback fires only when a successful response has data, rights and a non-empty url;
     * otherwise nothing is reported.
     */
    public void loadFansEnter(int siteId) {
        Subscriber<HttpResponse2<FansEnterResultModel>> subscriber = new Subscriber<HttpResponse2<FansEnterResultModel>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResponse2<FansEnterResultModel> response) {
                if (response.isSuccess() && response.getData() != null) {
                    FansEnterResultModel fansEnterModel = response.getData();
                    if (fansEnterModel.rights != null) {
                        String url = fansEnterModel.rights.getFansEnterUrl();
                        if (!StringUtils.isEmpty(url)) {
                            callback.onFansEnterUrl(url);
                        }
                    }
                }
            }
        };

        source.fetchFansEnter(siteId).subscribe(subscriber);
    }
}
