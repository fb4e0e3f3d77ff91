package com.quavatro.cyvozo.mechanism.servicecenter.room;

/**
 * The live room's state, registered by the room module.
 */
public interface RoomService {
}
