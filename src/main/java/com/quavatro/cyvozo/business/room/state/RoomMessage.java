/*
 * Wraps one PublicMessage in a public field assigned at construction.
 */
package com.quavatro.cyvozo.business.room.state;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class RoomMessage {
    public PublicMessage message;

    public RoomMessage(PublicMessage message) {
        this.message = message;
    }
}
