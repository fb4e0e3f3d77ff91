/*
 * Carries one GiftMessage in a public field.
 */
package com.cyvozo.gift.barrage;

import com.cyvozo.gift.util.GiftMessage;

public class BarrageEvent {

    public GiftMessage message;

    public BarrageEvent(GiftMessage message) {
        this.message = message;
    }

}
