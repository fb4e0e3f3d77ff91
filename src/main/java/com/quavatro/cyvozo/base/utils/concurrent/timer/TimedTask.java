package com.quavatro.cyvozo.base.utils.concurrent.timer;

import java.util.TimerTask;

/** A task for ScheduledTimer; run() is called on the timer's thread. */
public abstract class TimedTask extends TimerTask {
}
