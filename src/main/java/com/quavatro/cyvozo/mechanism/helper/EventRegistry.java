package com.quavatro.cyvozo.mechanism.helper;

import android.app.Activity;

import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;

import de.greenrobot.event.EventBus;

/**
 * Lets a destroyed screen go: takes it off the EventBus and off the EventCenter codes it still
 * listens to, so no event reaches it or keeps it in memory.
 */
public class EventRegistry {

    private EventRegistry() {
    }

    /** Takes the activity off the default EventBus. */
    public static void release(Activity activity) {
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /** Takes the activity off every EventCenter code it listens to. */
    public static void clear(Activity activity) {
        if (activity instanceof MessageListener) {
            EventCenter.getInstance().unregisterAll((MessageListener) activity);
        }
    }

    /** Both of the above, for any object. */
    public static void releaseObject(Object object) {
        if (object == null) {
            return;
        }
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
        if (object instanceof MessageListener) {
            EventCenter.getInstance().unregisterAll((MessageListener) object);
        }
    }
}
