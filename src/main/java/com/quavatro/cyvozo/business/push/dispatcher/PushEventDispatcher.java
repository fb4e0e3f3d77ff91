/*
 * Routes a parsed push model by its type field and posts a matching event on the default EventBus.
 * A "msg" model is posted as it is, and it also schedules a screen wake-up one second later on the
 * main looper. "sdk", "diagnosis" and "popup" models become their own event objects, and any other
 * type is dropped. One shared instance holds the refresh task, so repeated schedules replace each
 * other.
 */
package com.quavatro.cyvozo.business.push.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.Preconditions;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.viewdata.Spacer;
import com.quavatro.cyvozo.business.push.PushModel;
import com.quavatro.cyvozo.business.room.sdkstream.event.SdkStreamEvent;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.recorder.DiagnosisConfigEvent;
import com.quavatro.cyvozo.mechanism.recorder.TestPushEvent;

import de.greenrobot.event.EventBus;

/**
 * 消息分析，然后转发消息
 */
public class PushEventDispatcher {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final PushEventDispatcher INSTANCE = new PushEventDispatcher();
    public static PushEventDispatcher getInstance() {
        return INSTANCE;
    }

    /*----------------------------------刷新消息状态---------------------------------------*/
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            ViewHelper.tryWakeUpScreen(ResourceUtils.getContext());
        }
    };

    private PushEventDispatcher() {

    }

    public void dispatch(PushModel model) {
        if (ResourceUtils.isDebug()) {
            // In debug builds a null model throws here; in release builds a null model is skipped
            // by the check below.
            Preconditions.checkNotNull(model);
        }
        if (model != null) {
            if ("msg".equals(model.type)) {
                if (ResourceUtils.isDebug()) {
                    Log.d("Cyvozo", model + "");
                }
                scheduleRefresh();
                EventBus.getDefault().post(model);

            } else if ("sdk".equals(model.type)) {
                EventBus.getDefault().post(new SdkStreamEvent(model.info));
            } else if ("diagnosis".equals(model.type)) {
                // A non-empty client config wins. Only when it is empty does the "client_log"
                // command post a test event with the task id; otherwise nothing is posted.
                if (!StringUtils.isEmpty(model.client_config)) {
                    EventBus.getDefault().post(new DiagnosisConfigEvent(model.client_config));
                } else if ("client_log".equals(model.cmd)) {
                    EventBus.getDefault().post(new TestPushEvent(model.taskid));
                }

            } else if ("popup".equals(model.type)) {
                // A new Spacer is posted, built without any of the model's fields.
                EventBus.getDefault().post(new Spacer());
            }
        }
    }

    /**
     * 一秒后执行刷新任务, 重复调用只保留最后一次
     */
    public void scheduleRefresh() {
        // Removing the pending run first means that pushes at 0 ms and 600 ms produce a single
        // wake-up, at 1600 ms.
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, 1000);
    }

}
