/*
 * Groups two interfaces: a source that returns an Observable of the fans-entry response for a site
 * id, and a callback that receives the resulting url.
 */
package com.quavatro.cyvozo.business.user.follow.contract;

import com.quavatro.cyvozo.business.user.entity.FansEnterResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface FollowContract {
    interface FansEnterSource {
        Observable<HttpResponse2<FansEnterResultModel>> fetchFansEnter(int siteId);
    }

    interface FansEnterCallback {
        void onFansEnterUrl(String url);
    }
}
