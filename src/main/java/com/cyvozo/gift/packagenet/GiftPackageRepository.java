/*
 * Single shared entry point for fetching the room gift package model for a performer uid. The
 * request itself is built by GiftPackageRequest, and only the response payload is passed on.
 */
package com.cyvozo.gift.packagenet;

import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.functions.Func1;

/**
 * desc:礼物数据业务
 */
public class GiftPackageRepository {

    private static volatile GiftPackageRepository instance;

    /**
     * Double-checked locking; the volatile field makes the finished construction visible before
     * other threads can see the reference.
     */
    public static GiftPackageRepository getInstance() {
        if (instance == null) {
            synchronized (GiftPackageRepository.class) {
                if (instance == null) {
                    instance = new GiftPackageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取礼物数量-礼物版的礼物数量
     */
    public Observable<RoomGiftPackageModel> fetchPackage(int performer_uid) {
        return GiftPackageRequest.requestPackage(performer_uid)
                .map(new Func1<HttpResponse2<RoomGiftPackageModel>, RoomGiftPackageModel>() {
                    @Override
                    public RoomGiftPackageModel call(HttpResponse2<RoomGiftPackageModel> response) {
                        // Emits only getData(); the HttpResponse2 wrapper is dropped, so callers
                        // see no other response field.
                        return response.getData();
                    }
                });
    }
}
