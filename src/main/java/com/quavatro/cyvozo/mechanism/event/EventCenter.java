package com.quavatro.cyvozo.mechanism.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event codes (1001 login, 1002 logout, 50102 follow changes, 50103 user info...):
 * listeners register per code and each post reaches those of its code at once, on the poster's
 * thread, in the order they registered.
 */
public class EventCenter {

    private static final EventCenter instance = new EventCenter();

    private final Map<Integer, List<MessageListener>> listeners = new ConcurrentHashMap<>();

    public static EventCenter getInstance() {
        return instance;
    }

    /**
     * A listener registered twice for one code is told once.
     */
    public void register(int id, MessageListener listener) {
        if (listener == null) {
            return;
        }
        List<MessageListener> list = listeners.get(id);
        if (list == null) {
            synchronized (listeners) {
                list = listeners.get(id);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    listeners.put(id, list);
                }
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int id, MessageListener listener) {
        List<MessageListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Drops the listener from every code it is registered for.
     */
    public void unregisterAll(MessageListener listener) {
        for (List<MessageListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void post(int id, int value, int err, Object msg) {
        List<MessageListener> list = listeners.get(id);
        if (list == null) {
            return;
        }
        for (MessageListener listener : list) {
            listener.onMessage(id, value, err, msg);
        }
    }
}
