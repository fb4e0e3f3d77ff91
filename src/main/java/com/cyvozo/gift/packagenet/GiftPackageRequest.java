/*
 * Builds the package request for one performer uid and hands it to HttpClient with the
 * application-wide context, returning an observable of the typed response.
 */
package com.cyvozo.gift.packagenet;

import com.cyvozo.gift.giftpackage.ReqPackageNumParam;
import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * desc:礼物数据请求
 */
class GiftPackageRequest {

    /**
     * @return 包裹
     */
    static Observable<HttpResponse2<RoomGiftPackageModel>> requestPackage(int performer_uid) {
        ReqPackageNumParam param = new ReqPackageNumParam();
        param.performer_uid = performer_uid;
        // Typed with RoomGiftPackageModel.class, the model that fetchPackage later reads through
        // getData().
        HttpResponse2<RoomGiftPackageModel> response = new HttpResponse2<>(RoomGiftPackageModel.class);
        return HttpClient
                .with(GlobalContext.getContext())
                .request(param, response, null, (byte) 0);
    }

}
