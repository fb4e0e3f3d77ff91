package com.cyvozo.gift.roomheart;

import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;

/**
 * Heart event carrying resource id and color
 */
public class HeartEvent {
    // resource id
    public int resourceId;

    // color
    public HeartColor color;

    /**
     * 构造函数
     * @param id resourceId
     * @param c color
     */
    public HeartEvent(int id, HeartColor c) {
        // Argument order is id then color, the reverse of addHeart(color, resourceId).
        resourceId = id;
        color = c;
    }
}
