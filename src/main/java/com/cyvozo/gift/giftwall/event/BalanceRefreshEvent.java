package com.cyvozo.gift.giftwall.event;

/**
 * Asks the gift wall to fetch the user's balance again.
 */
public class BalanceRefreshEvent {
}
