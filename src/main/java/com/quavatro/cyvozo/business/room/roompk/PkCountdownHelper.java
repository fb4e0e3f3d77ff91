/*
 * Counts down from a given number of seconds to zero with RxJava: a range becomes descending
 * values, each handed to a CountdownListener on the Android main thread and then delayed by one
 * second, while a subscriber pulls one item at a time. The returned Subscription is the caller's
 * handle to stop the countdown.
 */
package com.quavatro.cyvozo.business.room.roompk;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * pk 倒计时 辅助类
 */
public class PkCountdownHelper {

    /**
     * Receives each remaining-seconds value in turn, ending with 0.
     */
    public static interface CountdownListener {
        public void onTick(Integer seconds);
    }

    public static class ElapsedTimeMapper implements Func1<Integer, Long> {

        private CountdownListener listener;

        public ElapsedTimeMapper(CountdownListener countdownListener) {
            super();
            listener = countdownListener;
        }

        @Override
        public Long call(Integer time) {
            long timeStart = System.currentTimeMillis();
            if (listener != null) {
                listener.onTick(time);
            }
            return System.currentTimeMillis() - timeStart;
        }
    }

    public static Subscription startCountdown(final int lastCountdownSec, CountdownListener countdownListener) {
        // range(0, n + 1) emits n + 1 values, and mapping t to n - t reverses them: for n = 3 the
        // listener gets 3, 2, 1, 0.
        return Observable.range(0, lastCountdownSec + 1).map(new Func1<Integer, Integer>() {

            @Override
            public Integer call(Integer t1) {
                return lastCountdownSec - t1;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .map(new ElapsedTimeMapper(countdownListener))
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribe(new RequestOneSubscriber());
    }

    public static class RequestOneSubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onStart() {
            // Requesting one item at start and one more after each item keeps no more than one
            // value requested at a time.
            request(1);
        }

        @Override
        public void onError(Throwable e) {
            ThrowableExtension.printStackTrace(e);

        }

        @Override
        public void onNext(Object t) {
            request(1);
        }
    }


}
