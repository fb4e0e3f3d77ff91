package com.cyvozo.gift.enterroom.manager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The enter-room effect resources the server hands out (and the disk cache keeps): pictures
 * (type 1) and animations (type 3; animType 1 Lottie, 2 other files).
 */
public class EnterRoomResListModel implements Serializable {
    public ArrayList<CommonResource> common_resource;

    public static class CommonResource implements Serializable {
        public int id;
        public int type;
        public String url;
        public int animType;
    }
}
