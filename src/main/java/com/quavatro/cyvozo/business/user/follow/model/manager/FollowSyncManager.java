/*
 * Rebuilds the local followings cache from the server for the logged-in user. syncFollowings skips
 * a uid of 0, then clears the cache and fetches the first page of 50 on the io scheduler, stores
 * it, and uses the reported total to start requests for the remaining pages, capped at 1000
 * entries. It emits false if the first page fails. refresh subscribes to that chain and keeps the
 * Subscription so the next sync can cancel it. Each later page runs in its own subscription, and
 * its errors are dropped.
 */
package com.quavatro.cyvozo.business.user.follow.model.manager;

import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FollowSyncManager {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FollowSyncManager INSTANCE = new FollowSyncManager();
    }

    public static FollowSyncManager getInstance() {
        return FollowSyncManager.InstanceHolder.INSTANCE;
    }

    private FollowSyncManager() {
    }

    /**
     * Total reported by the last successful first page, clamped to at most 1000 when above 50; -1
     * until a first page succeeds.
     */
    private int totalCount = -1;
    private Subscription subscription;

    public void refresh() {
        // The Subscription is assigned only after syncFollowings returns, so the unsubscribe at
        // its start cancels the previous refresh, not this one.
        subscription = this.syncFollowings().
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onSynced(aBoolean);
                    }

                    public void onSynced(Boolean b) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public Observable<Boolean> syncFollowings() {
        // Only chains started by refresh are cancelled here; a caller subscribing directly keeps
        // its own Subscription, which this field never holds.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        final int userId = UserManager.getInstance().getUid();
        return Observable
                .just(userId)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return toBoolean(integer);
                    }

                    public Boolean toBoolean(Integer integer) {
                        return integer != 0;
                    }
                })
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return passThrough(aBoolean);
                    }

                    public Boolean passThrough(Boolean b) {
                        return b;
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Func1<Boolean, Observable<HttpResponse2<UserFollowingOrFanListModel>>>() {
                    @Override
                    public Observable<HttpResponse2<UserFollowingOrFanListModel>> call(Boolean aBoolean) {
                        return fetchFirstPage(aBoolean);
                    }

                    public Observable<HttpResponse2<UserFollowingOrFanListModel>> fetchFirstPage(Boolean b) {
                        //最开始清空数据，重新下载
                        FollowCacheManager.getInstance().clear();
                        return FollowNetManager.fetchFollowings(userId, 0, null);
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Func1<HttpResponse2<UserFollowingOrFanListModel>, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(HttpResponse2<UserFollowingOrFanListModel> aBoolean) {
                        return onFirstPage(aBoolean);
                    }

                    public Observable<? extends Boolean> onFirstPage(HttpResponse2<UserFollowingOrFanListModel> response) {
                        // A null, failed or body-less response emits false and leaves totalCount
                        // unchanged.
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            return Observable.just(false);
                        }
                        // Example: total 120 gives pc = 119/50 = 2, so pages 1 and 2 load at
                        // offsets 50 and 100; total 5000 is capped to 1000, giving pc 19 and
                        // offsets up to 950; a total of 50 or less loads no further page.
                        totalCount = response.getData().total;
                        //这里保存信息
                        ArrayList<UserFollowingOrFanModel> fs = response.getData().users;
                        // addAllAsync performs the insert right away even though its Observable is
                        // not subscribed here.
                        FollowCacheManager.getInstance().addAllAsync(fs);
                        //判断总数的大小
                        if (totalCount > 50) {
                            //0~1000
                            totalCount = Math.min(totalCount, 1000);
                            //剩余页数
                            int pc = (totalCount - 1) / 50;
                            //循环加载
                            loadPages(userId, pc);
                        }
                        // True means the first page was stored and the other pages were started,
                        // not that they finished.
                        return Observable.just(true);
                    }
                });
    }

    /**
     * range(1, pages) emits synchronously on the current thread, which here is the io thread
     * running onFirstPage.
     */
    private void loadPages(final int userId, final int pages) {
        //循环加载
        Observable
                .range(1, pages)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onPage(integer);
                    }

                    public void onPage(Integer page) {
                        //加载某一页
                        loadPage(userId, page);
                    }
                });
    }

    /**
     * Each page gets its own subscription that is never stored, so refresh's unsubscribe does not
     * stop pages already started, and one failed page does not affect the others.
     */
    private void loadPage(final int userId, int page) {
        Observable
                .just(page)
                .concatMap(new Func1<Integer, Observable<HttpResponse2<UserFollowingOrFanListModel>>>() {
                    @Override
                    public Observable<HttpResponse2<UserFollowingOrFanListModel>> call(Integer integer) {
                        return fetchPage(integer);
                    }

                    public Observable<HttpResponse2<UserFollowingOrFanListModel>> fetchPage(Integer integer) {
                        // The offset for page n is n*50, matching the page size set in
                        // FollowNetManager.
                        return FollowNetManager.fetchFollowings(userId, integer * 50, null);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2<UserFollowingOrFanListModel>>() {
                    @Override
                    public void call(HttpResponse2<UserFollowingOrFanListModel> response) {
                        onPageLoaded(response);
                    }

                    public void onPageLoaded(HttpResponse2<UserFollowingOrFanListModel> response) {
                        // Failed or empty pages are skipped without a retry.
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            return;
                        }
                        //保存信息
                        ArrayList<UserFollowingOrFanModel> fs = response.getData().users;
                        FollowCacheManager.getInstance().addAllAsync(fs);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


    /**
     * Single-entry edits go straight to the cache without any network call.
     */
    public boolean remove(int userId) {
        return FollowCacheManager.getInstance().remove(userId);
    }

    public boolean add(UserFollowingOrFanModel m) {
        return FollowCacheManager.getInstance().add(m);
    }

    public void clear() {
        FollowCacheManager.getInstance().clear();
    }
}
