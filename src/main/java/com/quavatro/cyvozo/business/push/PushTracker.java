/*
 * Builds one push-arrival tracking event from a model, its source and an action, and sends it to
 * the app tracker. Besides the message's task id, type and time, the event records the device's
 * current time in milliseconds and whether notifications are enabled for the app.
 */
package com.quavatro.cyvozo.business.push;

import android.support.v4.app.NotificationManagerCompat;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushArrive;

/**
 * 消息统计
 */
public class PushTracker {

    static void track(PushModel model, String source, String action) {
        if (model == null) {
            return;
        }
        // This is the local arrival time in milliseconds. msgtime is the model's own timestamp
        // field. Both are sent as strings.
        long timestamp = System.currentTimeMillis();
        String taskid = model.taskid;
        long msgtime = model.timestamp;
        String type = model.type;

        TrackPushArrive event = new TrackPushArrive();
        event.action = action;
        event.msgtime = String.valueOf(msgtime);
        event.source = source;
        event.task_id = taskid;
        event.timestamp = String.valueOf(timestamp);
        event.type = type;
        event.notify_enabled = notificationsEnabled();
        Trackers.getTracker().track(event);

    }

    /**
     * 是否打开通知
     * @return 0代表通知中心不可用(意味着状态栏不显消息), 1代表可用
     */
    private static String notificationsEnabled() {
        // The setting is read again on every track call, so it reflects the state at the moment
        // the message arrived.
        boolean isEnabled = NotificationManagerCompat.from(ResourceUtils.getAppContext()).areNotificationsEnabled();
        return isEnabled ? "1" : "0";
    }
}
