package com.quavatro.cyvozo.business.room.state;

/**
 * Posted when the user info dialog opened from a room closes, so the dialogs under it close too.
 */
public class RoomDismissEvent {
}
