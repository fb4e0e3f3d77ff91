package com.quavatro.cyvozo.business.room.state;

/**
 * Posted on the default EventBus to close the room's open dialogs; carries no fields.
 */
public class RoomEvent {
}
