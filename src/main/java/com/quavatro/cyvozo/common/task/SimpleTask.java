package com.quavatro.cyvozo.common.task;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

/** Work that runs once on an IO thread when executed. */
public abstract class SimpleTask {

    protected abstract void doTask();

    public void execute() {
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                doTask();
            }
        });
    }
}
