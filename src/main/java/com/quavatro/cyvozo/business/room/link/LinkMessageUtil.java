/*
 * Case-insensitive checks of link message type strings. The reject and end checks each accept a
 * short and a long spelling, and a null type yields false because equalsIgnoreCase(null) is false.
 */
package com.quavatro.cyvozo.business.room.link;

/**
 * 连麦消息辅助类
 */

public class LinkMessageUtil {
    // 拒绝连麦消息类型
    public static boolean isRejectType(String type) {
        return "lr".equalsIgnoreCase(type)
                || "link_reject".equalsIgnoreCase(type);
    }

    // 结束连麦消息类型
    public static boolean isEndType(String type) {
        return "le".equalsIgnoreCase(type)
                || "link_end".equalsIgnoreCase(type);
    }

    public static boolean isLinkNumberType(String type) {
        return "link_number".equalsIgnoreCase(type);
    }
}
