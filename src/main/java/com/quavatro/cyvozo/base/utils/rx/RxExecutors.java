/*
 * Wraps each runnable or Action0 in a new Scheduler.Worker of the computation or io scheduler and
 * schedules it once after a delay or repeatedly. One-shot work unsubscribes its worker after it
 * runs. Periodic work keeps its worker until the caller unsubscribes it. Runnables are turned into
 * actions with RunnableActions.toAction0.
 */
package com.quavatro.cyvozo.base.utils.rx;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Runs work on RxJava's computation or io schedulers. Every call hands back the
 * {@link Subscription} that cancels the work when unsubscribed.
 */
public final class RxExecutors {

    private RxExecutors() {
    }

    static Subscription schedule(Scheduler scheduler, Action0 action, long delay, TimeUnit unit) {
        // A worker per call, so unsubscribing the returned worker cancels only this task.
        Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(finishing(worker, action), delay, unit);
        return worker;
    }

    static Subscription periodically(Scheduler scheduler, Action0 action, long initialDelay, long period, TimeUnit unit) {
        Scheduler.Worker worker = scheduler.createWorker();
        // Not wrapped in finishing: the worker must stay subscribed for the ticks to go on.
        worker.schedulePeriodically(action, initialDelay, period, unit);
        return worker;
    }

    /** Releases the worker once its one action has run. */
    private static Action0 finishing(final Scheduler.Worker worker, final Action0 action) {
        return new Action0() {
            @Override
            public void call() {
                // The finally releases the worker even when the action throws; the exception still
                // propagates to the scheduler.
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }

    /** The computation scheduler: timers, ticks and short work. */
    public static final class Computation {
        private Computation() {
        }

        public static Subscription delay(Action0 action, long delay, TimeUnit unit) {
            return schedule(Schedulers.computation(), action, delay, unit);
        }

        public static Subscription delay(Runnable runnable, long delay, TimeUnit unit) {
            return delay(RunnableActions.toAction0(runnable), delay, unit);
        }

        public static Subscription schedulePeriodically(Action0 action, long initialDelay, long period, TimeUnit unit) {
            return periodically(Schedulers.computation(), action, initialDelay, period, unit);
        }

        public static Subscription schedulePeriodically(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
            return schedulePeriodically(RunnableActions.toAction0(runnable), initialDelay, period, unit);
        }
    }

    /** The io scheduler: disk and network work. */
    public static final class Io {
        private Io() {
        }

        public static void execute(Runnable runnable) {
            // Drops the subscription, so this work cannot be cancelled.
            submit(runnable);
        }

        public static Subscription submit(Runnable runnable) {
            // A zero delay queues the work on io at once.
            return delay(runnable, 0, TimeUnit.MILLISECONDS);
        }

        public static Subscription delay(Runnable runnable, long delay, TimeUnit unit) {
            return schedule(Schedulers.io(), RunnableActions.toAction0(runnable), delay, unit);
        }

        public static Subscription schedulePeriodically(Action0 action, long initialDelay, long period, TimeUnit unit) {
            return periodically(Schedulers.io(), action, initialDelay, period, unit);
        }
    }
}
