/*
 * Forwards a live-start timing measurement to the IKLogManager singleton, reordering the arguments
 * so that the author id comes first.
 */
package com.quavatro.cyvozo.mechanism.log;

/**
 * 开播处理时间打点
 */

public class LiveOpenTimeLog {

    public static void sendLiveOpenTime(String timeType, long timeLeng, int authorId, String objId,
                                        String objType, String authorCity, String authorLat, String authorLon) {
        IKLogManager.ins().sendLiveOpenTimeLog(authorId, timeType, timeLeng, objId, objType, authorCity, authorLat, authorLon);
    }

}
