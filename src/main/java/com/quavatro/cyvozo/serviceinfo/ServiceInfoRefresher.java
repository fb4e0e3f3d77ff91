/*
 * Triggers the manager's refresh in two ways: a periodic task on the computation executor that
 * fires at once and then every ten minutes, and a direct call for an immediate refresh. release
 * has nothing to free.
 */
package com.quavatro.cyvozo.serviceinfo;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

/**
 * 用于协调定时触发{@link ServiceInfoManager#refresh()} 以及立即触发
 * {@link ServiceInfoManager#refresh()}.
 */
class ServiceInfoRefresher {

    private final ServiceInfoManager manager;

    ServiceInfoRefresher(ServiceInfoManager manager) {
        this.manager = manager;
    }

    /**
     * 定时触发{@link ServiceInfoManager#refresh()}
     */
    void schedule() {
        // With an initial delay of 0 the first refresh runs right after scheduling, so together
        // with onStart's refreshNow two refreshes can start close together.
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                manager.refresh();
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    /**
     * 立即执行{@link ServiceInfoManager#refresh()}。
     */
    void refreshNow() {
        manager.refresh();
    }

    /**
     * 当前没有需要释放的资源
     */
    void release() {

    }

}
