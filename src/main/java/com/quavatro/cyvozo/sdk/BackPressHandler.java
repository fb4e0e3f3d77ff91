/*
 * Implements press-twice-to-exit. A first back press shows the listener's tip and opens a 1500 ms
 * window. A second press inside that window closes and releases the database, sends a refresh
 * request and returns true. The timer, reset, pause and release each zero the count.
 */
package com.quavatro.cyvozo.sdk;

import android.os.Handler;

import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.util.ViewHelper;

/**
 * 退出应用处理器
 */
public class BackPressHandler {

    private int pressCount = 0;
    private ExitTipListener listener = null;

    /**
     * new Handler() binds to the constructing thread's looper, so this class must be built on a
     * looper thread.
     */
    private Handler handler = new Handler();


    public BackPressHandler(ExitTipListener listener) {
        this.listener = listener;
    }

    public void reset() {
        pressCount = 0;
    }

    public void pause() {
        pressCount = 0;
    }
    public void release() {
        pressCount = 0;
    }

    /**
     * 触发了返回按钮时调用
     *
     * @return true表示确定推出应用
     */
    public boolean handleBackPress() {
        pressCount++;
        if (pressCount <= 1) {
            listener.showExitTip();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pressCount = 0;
                }
            }, 1500);

            return false;
        }

        DbManager.getInstance().close();
        DbManager.getInstance().releaseInstance();
        ViewHelper.sendRefreshRequest();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        return true;
    }

}
