/*
 * An event wrapper carrying a single LiveNowPublishModel in a public field that starts as null.
 */
package com.quavatro.cyvozo.business.room.entity.live;

/**
 * 房间内自己正在发布的直播
 */

public class EventLiveNowPublishModel {

    public LiveNowPublishModel liveNowPublishModel;

}
