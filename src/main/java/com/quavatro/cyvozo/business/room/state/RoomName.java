/*
 * Holds one name string, assigned only through the constructor.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomName {
    private String name = null;

    /**
     * 设置name，同时记录下来.
     *
     * @param name
     */
    public RoomName(String name) {
        this.name = name;
    }
}
