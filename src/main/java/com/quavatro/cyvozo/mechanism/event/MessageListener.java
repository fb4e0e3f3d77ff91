package com.quavatro.cyvozo.mechanism.event;

/**
 * Receives the {@link EventCenter} events it is registered for.
 */
public interface MessageListener {
    /**
     * @param id    the event code it was registered for
     * @param value the event's value (a sub-type or a count)
     * @param err   an error code or a second argument
     * @param msg   the payload, may be null
     */
    void onMessage(int id, int value, int err, Object msg);
}
