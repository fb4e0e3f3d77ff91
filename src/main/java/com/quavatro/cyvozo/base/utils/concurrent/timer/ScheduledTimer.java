package com.quavatro.cyvozo.base.utils.concurrent.timer;

import java.util.Timer;

/**
 * A timer on its own daemon thread that runs TimedTasks once after a delay or at a fixed period.
 * Once cancelled it takes no more tasks; callers make a new one.
 */
public class ScheduledTimer extends Timer {

    public ScheduledTimer() {
        super(true);
    }
}
