/*
 * Process-wide entry point to the followings cache, backed by one FollowingDbStore that every
 * method forwards to.
 */
package com.quavatro.cyvozo.business.user.follow.model.manager;

import com.quavatro.cyvozo.business.user.follow.model.FollowingDbStore;
import com.quavatro.cyvozo.business.user.follow.model.FollowingStore;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class FollowCacheManager {
    private static FollowCacheManager instance;
    private FollowingStore store = null;

    private FollowCacheManager() {
        store = new FollowingDbStore();
    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls still share one instance.
     */
    public synchronized static FollowCacheManager getInstance() {
        if (FollowCacheManager.instance == null) {
            FollowCacheManager.instance = new FollowCacheManager();
        }
        return FollowCacheManager.instance;
    }

    public Observable<Boolean> addAllAsync(List<UserFollowingOrFanModel> m) {
        // Observable.just evaluates store.addAll immediately on the calling thread, and only
        // delivery of the resulting flag moves to the io scheduler, so the rows are written even
        // if nobody subscribes.
        return Observable.just(store.addAll(m)).subscribeOn(Schedulers.io());
    }

    public Boolean contains(int userId) {
        return store.contains(userId);
    }

    public boolean add(UserFollowingOrFanModel m) {
        return store.add(m);
    }

    public boolean remove(int userId) {
        return store.remove(userId);
    }

    public void clear() {
        store.clear();
    }
}
