/*
 * Singleton that starts app-wide resource fetches: the gift list, like resources, enter-room
 * resources and gift labels. Each fetch is subscribed with a DefaultSubscriber tagged by name, so
 * its results act only through the side effects of those pipelines.
 */
package com.cyvozo.gift.resource;

import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

public class GiftResourceLoader {
    private GiftResourceLoader(){
    }

    public static GiftResourceLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initData(){
        GiftResourceRepository.getInstance().fetchAllGiftResources().subscribe(new DefaultSubscriber<GiftResourceListModel>("initData_getGiftResourceModelList"));
        LikeResManager.getInstance().fetchLikeResources().subscribe(new DefaultSubscriber("initData_reqLikeResource"));
        EnterRoomResLoader.getInstance().loadEnterRoomRes().subscribe(new DefaultSubscriber("initData_reqEnterRoomResource"));
        GiftResourceRepository.getInstance().fetchGiftLabelList().subscribe(new DefaultSubscriber<GiftLabelResourceListModel>("initData_reqGiftLabelResource"));

    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-init locking.
     */
    private static final class SingletonHolder {
        private static final GiftResourceLoader INSTANCE = new GiftResourceLoader();
    }
}
