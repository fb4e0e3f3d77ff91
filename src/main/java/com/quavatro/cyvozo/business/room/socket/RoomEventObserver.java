/*
 * Adapts java.util.Observer to room events: the final update passes a RoomEvent's name and payload
 * to onMessage and ignores any other argument.
 */
package com.quavatro.cyvozo.business.room.socket;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public abstract class RoomEventObserver implements Observer {

    @Override
    public final void update(Observable o, Object arg) {
        if (arg instanceof RoomEventDispatcher.RoomEvent) {
            onMessage(((RoomEventDispatcher.RoomEvent) arg).eventName, ((RoomEventDispatcher.RoomEvent) arg).data);
        }
    }

    public abstract void onMessage(String eventName, JSONObject data);

}
