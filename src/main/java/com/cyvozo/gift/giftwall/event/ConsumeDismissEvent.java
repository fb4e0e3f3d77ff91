package com.cyvozo.gift.giftwall.event;

/**
 * The recharge prompt was left: the gift wall closes it and hides.
 */
public class ConsumeDismissEvent {
}
