/*
 * Holds one string value that is set at construction and read back unchanged.
 */
package com.cyvozo.gift.enterroom.effect;

public class EnterRoomToken {

    private String value;

    public EnterRoomToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
