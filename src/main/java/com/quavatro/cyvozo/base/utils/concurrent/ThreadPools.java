package com.quavatro.cyvozo.base.utils.concurrent;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's shared thread pools, each made on first use. */
public final class ThreadPools {

    /** Background work (e.g. the event bus's async deliveries): grows as needed, idle threads end after a minute. */
    public static final Supplier<ExecutorService> background = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new InkeThreadFactory("background-", Thread.NORM_PRIORITY - 1, true));
        }
    }));

    private ThreadPools() {
    }
}
