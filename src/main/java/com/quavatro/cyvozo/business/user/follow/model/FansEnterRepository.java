/*
 * Supplies fans-enter data for a given liverId to the follow contract by delegating straight to
 * FollowNetManager.fetchFansEnter, so callers receive that request's Observable unchanged.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.business.user.entity.FansEnterResultModel;
import com.quavatro.cyvozo.business.user.follow.contract.FollowContract;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class FansEnterRepository implements FollowContract.FansEnterSource {
    @Override
    public Observable<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int liverId) {
        return FollowNetManager.fetchFansEnter(liverId);
    }
}
