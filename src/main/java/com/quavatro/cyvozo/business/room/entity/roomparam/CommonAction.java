package com.quavatro.cyvozo.business.room.entity.roomparam;

/**
 * One view action attached to a room message; the chat picks it by its id.
 */
public class CommonAction {
    private String id;

    public String getId() {
        return id;
    }
}
