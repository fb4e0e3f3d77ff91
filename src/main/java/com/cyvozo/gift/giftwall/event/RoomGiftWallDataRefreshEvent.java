package com.cyvozo.gift.giftwall.event;

/**
 * Room push "gpgw": the gift wall's list changed on the server and is loaded again.
 */
public class RoomGiftWallDataRefreshEvent {
}
