package com.cyvozo.gift.continuegift;

/**
 * Settings of one combo-gift lane: how long it stays on screen after the last gift of a combo,
 * and whether it shows gifts of the logged-in user's own room.
 */
public class ContinueGiftConfig {
    public long stayMillis = 3000;
    public boolean self;

    public ContinueGiftConfig(boolean self) {
        this.self = self;
    }
}
