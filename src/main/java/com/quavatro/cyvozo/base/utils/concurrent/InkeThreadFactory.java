/*
 * Serves as a ThreadPoolExecutor's thread source; each newThread call takes the next number from
 * an atomic counter, so names stay unique within one factory even under concurrent calls.
 */
package com.quavatro.cyvozo.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named prefix + a running number, with the given Java priority and daemon flag. */
public class InkeThreadFactory implements ThreadFactory {

    /**
     * Starts at 1, so with the prefix "background-" the first thread is "background-1" and the
     * second "background-2".
     */
    private final AtomicInteger count = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;
    private final boolean daemon;

    public InkeThreadFactory(String namePrefix, int priority, boolean daemon) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix + count.getAndIncrement());
        // Clamps the priority into 1..10 so that setPriority never throws; 0 becomes 1 and 12
        // becomes 10.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.setDaemon(daemon);
        return thread;
    }
}
