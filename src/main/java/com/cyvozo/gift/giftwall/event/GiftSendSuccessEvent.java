package com.cyvozo.gift.giftwall.event;

/**
 * Posted once the server has accepted a gift sent in a private chat; the chat screen reloads its messages.
 */
public class GiftSendSuccessEvent {
}
