package com.cyvozo.gift.util;

/**
 * Small checks the gift queues and views share.
 */
public class GiftUtils {

    /**
     * A gift message that names no room is shown in every room.
     */
    public static boolean isGlobalRoom(String roomId) {
        return isEmpty(roomId);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
