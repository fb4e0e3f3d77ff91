package com.quavatro.cyvozo.business.room.state;

/**
 * Posted when a room activity is created, before it sets up its window.
 */
public class RoomActivityCreateEvent {
}
