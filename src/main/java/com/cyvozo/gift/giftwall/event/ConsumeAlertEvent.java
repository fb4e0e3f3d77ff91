package com.cyvozo.gift.giftwall.event;

/**
 * A send the balance does not cover: the gift wall shows its recharge prompt.
 */
public class ConsumeAlertEvent {
}
