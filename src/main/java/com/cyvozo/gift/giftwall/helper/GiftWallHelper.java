/*
 * Static helpers for the gift wall: they turn entry-source strings into tracking labels and
 * numeric types, and test whether a full day has passed since a timestamp.
 */
package com.cyvozo.gift.giftwall.helper;

public class GiftWallHelper {

    public static boolean debugEnabled = true;

    /**
     * Returns "none" for null or unknown input. Both room sources return "live". Only the
     * social-game key is compared ignoring case.
     */
    public static String toTrackEnter(String enter){
        if("gift_wall_room".equals(enter)){
            return "live";
        }else if("gift_wall_room_land".equals(enter)){
            return "live";
        }else if("gift_wall_multi_room".equals(enter)){
            return "mlive";
        }else if("gift_wall_liverecord".equals(enter)){
            return "record";
        }else if("gift_wall_chat".equals(enter)){
            return "mess";
        }else if("gift_wall_game".equals(enter)){
            return "game";
        }else if("gift_wall_game_land".equals(enter)){
            return "game_landscape";
        }else if("GIFT_WALL_GAME_LIVERECORD".equals(enter)){
            return "game_record";
        }else if("GIFT_WALL_GAME_LIVERECORD_LAND".equals(enter)){
            return "game_record_landscape";
        }else if("gift_wall_short_video".equals(enter)){
            return "feed";
        }else if("gift_wall_audio".equals(enter)){
            return "radio";
        }else if("gift_wall_social_game".equalsIgnoreCase(enter)){
            return "live_pk_game";
        }else if("gift_wall_audio_record".equals(enter)){
            return "radio_record";
        }else if("gift_wall_newbie_room".equals(enter)){
            return "newbie";
        }
        return "none";
    }
    /**
     * Unknown or null input returns 0, the same value as the two room sources. Both audio sources
     * give 10. Comparisons here are all case-sensitive.
     */
    public static int toTrackType(String enter){
        int type = 0;
        if("gift_wall_room".equals(enter)){
            type = 0;
        }else if("gift_wall_room_land".equals(enter)){
            type = 0;
        }else if("gift_wall_short_video".equals(enter)){
            type = 1;
        }else if("gift_wall_game".equals(enter)){
            type = 2;
        }else if("gift_wall_multi_room".equals(enter)){
            type = 5;
        }else if("gift_wall_social_game".equals(enter)){
            type = 9;
        }else if("gift_wall_chat".equals(enter)){
            type = 20;
        }else if("gift_wall_liverecord".equals(enter)){
            type = 21;
        }else if("gift_wall_game_land".equals(enter)){
            type = 30;
        }else if("GIFT_WALL_GAME_LIVERECORD".equals(enter)){
            type = 31;
        }else if("GIFT_WALL_GAME_LIVERECORD_LAND".equals(enter)){
            type = 32;
        }else if("gift_wall_audio".equals(enter)){
            type = 10;
        }else if("gift_wall_audio_record".equals(enter)){
            type = 10;
        }else if("gift_wall_newbie_room".equals(enter)){
            type = 12;
        }
        return type;
    }

    /**
     * 是否已经经过了一天
     */
    public static boolean isOneDayPassed(long lastTime) {
        long now = System.currentTimeMillis();
        return (now - lastTime >= 24 * 60 * 60 * 1000);
    }

}
